/*
 * Drives one screen that collects a customer record and posts it to the server, in the entry mode
 * given by the intent's "flag" extra. initData fills the base fields for that mode. Picking a
 * customer type fetches the field definitions, after workflow task values in mode 6, and each
 * loader's onFinish calls loadFieldConfig, which lays out the system fields through bindFields
 * while initDefinedViews fills the custom ones. Position comes from the application's cached
 * location or a broadcast, and one GeoCoder listener, steered by geocodeStatus, turns addresses
 * and points into coordinates and a region. Submit runs validateInput, an optional geocode,
 * saveCustomer's duplicate check, then submitCustomer.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gardanex.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.LocationRecord;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customerclue.CustomerClueInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueInfoBean;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.definedutil.CustomerFieldList;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;

import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.DialogUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import app.constants.listener.ActivityClickListener;
import app.geo.BdCoordConverter;
import app.geo.CoordinatePair;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles every click itself. Buttons are wired through ActivityClickListener wrappers, and
 * onClick dispatches on the view id, on a custom field's id (used as the click target's view id),
 * or on a system field's name tag. The EasyPermissions callbacks resume camera capture for request
 * code 34 and location start for 35; a denial of either ends in the app settings dialog.
 */
public class CustomerAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * 名片识别Runnable类，识别结果通过handler返回
     */
    public class BitmapRecognizeTask implements Runnable {
        /**
         * Card image handed over by recognizeBitmap. run recycles it once the result has been
         * posted, so nothing may use it after the task has run.
         */
        private Bitmap bitmap;

        public BitmapRecognizeTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // Runs on the worker thread started by recognizeBitmap. Any exception from the
            // recognizer is caught and turned into an empty result, so each task posts exactly one
            // scan message and the handler can dismiss the progress dialog it is waiting on.
            String result;
            try {
                result = ocrHelper.recognize("auto", bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            Message message = new Message();
            // scanMessageCode routes the message to the card branch of handler, which parses the
            // "result" string and fills the form on the main thread, since views must not be
            // touched from this worker thread.
            message.what = scanMessageCode;
            message.setData(bundle);
            handler.sendMessage(message);
            // Recycling comes after sendMessage, when only the result string is still needed; the
            // handler never reads the bitmap.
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
            // Acts only on the app's location action, and only when the application already holds
            // a location. The position is read from app, not from the intent extras.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The formatted address replaces the box text only when it is non-empty, so a
                // location without address details still updates the coordinates but keeps what
                // the user typed.
                String locationAddress = LocationRecord.formatAddress(location);
                if (!TextUtils.isEmpty(locationAddress)) {
                    // 代码设置地址时不触发监听
                    addressEdit.removeTextChangedListener(addressWatcher);
                    addressEdit.setText(locationAddress);
                    addressEdit.addTextChangedListener(addressWatcher);
                }
                // locationMessageCode makes the handler unregister this receiver, so only broadcasts
                // that arrive before the handler runs update the coordinates and region.
                handler.sendEmptyMessage(locationMessageCode);
                // Matches the province, city and district names against the region tree by name
                // containment (mode 0). selectRegion does nothing while submitting is true, so a
                // region the user chose by hand is kept.
                selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
            }
        }
    }

    /**
     * Marks the address as typed by the user. It only counts while attached: programmatic updates
     * either detach it around setText or run before it is attached, and modes 2, 6 and 7 attach it
     * after the prefilled text is in place, so prefilling does not set addressEdited.
     */
    class AddressTextWatcher implements TextWatcher {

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

    /**
     * Set in initData and cleared in onDestroy, so holders of this static reference see null once
     * the screen is gone.
     */
    public static CustomerAddActivity instance;
    private TextView leftTagView;
    /**
     * True once the user has typed in the address box. Together with addressFixed it decides
     * whether submit and the locate icon geocode the typed text first. It also lifts
     * validateInput's zero-coordinate check, because the coordinates will then be derived from the
     * text.
     */
    private boolean addressEdited;
    /**
     * Re-armed on every onResume and cleared by the first failed geocode in status 0, so a failing
     * address lookup opens the map picker at most once per resume instead of after every attempt.
     */
    private boolean addressEdited2;
    /**
     * Set when a point comes back from the map picker (request 21). After that, submit and the
     * locate icon trust latitude and longitude and no longer geocode the typed address.
     */
    private boolean addressFixed;
    private TextView mustTextView;
    private boolean isSubmit;
    private TextView countView;
    private AddressTextWatcher addressWatcher;
    private ImageView modifyAddressIcon;
    private ImageView firstIcon;
    /**
     * Draft parameters as "key=value" strings, filled only in mode 4 by initData. initDefinedViews
     * and bindFields read them later, once the form exists, and only while draftKey still equals
     * exId.
     */
    private String[] extraPairs;
    private Dialog noticeDialog;
    /**
     * The GeoCoder listener acts on the value current when the answer arrives: 0 opens the map
     * picker, 1 asks the server for an address and then saves, 2 reverse-geocodes to pick the
     * region unless it is locked, and 3 only stores the coordinates. Each caller sets it right
     * before starting its geocode.
     */
    private int geocodeStatus;//地理编码状态 0 地址转经纬度确认地址 1经纬度获取 2经纬度获取省市区 3获取地址显示
    /**
     * Values 3 and 5 have no case of their own in initData and take the default branch. After a
     * successful submit, 3 returns result 11 like modes 1 and 6, while 5 just finishes like mode
     * 2.
     */
    private int mode;//0 新建 1 修改 2 销售线索 4 草稿 6 工作流 7 客户线索
    /**
     * Workflow data mode from the "type" extra in mode 6. 0 posts a new procedure with node_id and
     * procedure_id; any other value submits with data_id and log_id. 1 also adds dataId when task
     * values are fetched.
     */
    private int dataMode;
    /**
     * Workflow node from the intent in mode 6. Its needGroup, needAllot, needInvalidUser and
     * relate flags decide whether submit continues on GuaranteeAddTaskNextActivity instead of
     * posting from here, and whether the button reads as a next step.
     */
    private GuaranteeNodeInfoBean nodeInfo;
    private String dataId;
    private String procedureId;
    /**
     * Folder for camera captures, from FileUtils.getImageDir(); openCamera creates it on demand.
     */
    private File imageDir;
    private String logId;
    private String draftId;
    /**
     * Target file of the running camera capture, named by captureTime. The request 32 branch
     * rebuilds it from captureTime when the field is null.
     */
    private File captureFile;
    /**
     * Customer being edited in mode 1. Its ex_id is compared with exId before any prefill, so
     * after the user switches to another type the old values are not applied to the new form.
     */
    private CustomerInfoBean customerInfo;
    /**
     * Card recognizer built in initData from a key string resource; only BitmapRecognizeTask calls
     * it, off the main thread.
     */
    private AppConfig ocrHelper;
    private SalesClueInfoBean salesClueInfo;
    /**
     * Selected customer type id. Empty means no form has been loaded: validateInput rejects it,
     * goBack treats a non-empty value as unsaved work, and saveDraft writes custom data only when
     * it is set.
     */
    private String exId;
    private CustomerClueInfoBean customerClueInfo;
    /**
     * Region codes sent as province_id, city_id and country_id. They come from the city picker, an
     * intent bean, a draft, a task area or matchRegion; clearFormFields resets provinceId and
     * cityId while the region is not locked, but leaves country.
     */
    private String provinceId;
    /**
     * Last parsed card. Kept so bindFields can still copy website, fax and remark into system
     * boxes that are created after the scan.
     */
    private ScanResultBean scanResult;
    private String provinceName;
    private TextView backView;
    private String cityId;
    private TextView nameLabel;
    /**
     * Names written by matchRegion: cityName receives the province name, cityName2 the city name
     * and companyName the district name. setRegionFromNode joins them into cityEdit.
     */
    private String cityName;
    private String cityId2;
    private String cityName2;
    private TextView submitButton;
    private String country;
    private EditText nameEdit;
    private String companyName;
    private EditText addressEdit;
    private EditText cityEdit;
    /**
     * Chooses the form shape. True loads grouped definitions and lays every field out in
     * containerLayout; false loads a flat list split into required and optional sections. A change
     * of this flag alone also triggers the form reset in the request 29 branch.
     */
    private boolean isGroup;
    private EditText exidEdit;
    private IDaoweiApplication app;
    private TextInputLayout exidLayout;
    /**
     * Location client wrapper. refreshLayout starts it; it is stopped when the handler receives
     * the location message, and in onPause unless TrackUploadService is running.
     */
    private LocationHelper dialogHelper;
    private TextInputLayout cityLayout;
    /**
     * Receives the required custom fields and the type-1 system fields; in grouped mode it
     * receives every field.
     */
    private LinearLayout containerLayout;
    // 经纬度
    private double latitude;
    /**
     * Body of the optional section; its parent thirdContainer is shown only when something is
     * added here.
     */
    private LinearLayout secondContainer;
    /**
     * Coordinates used by submit and drafts. Geocode results are stored after
     * BdCoordConverter.toGcj and converted back with toBd before a reverse geocode. Both 0 means
     * no position, which validateInput rejects for non-edit modes unless the address was typed.
     */
    private double longitude;
    private LinearLayout thirdContainer;
    /**
     * Duplicate-name dialog built by showNoticeDialog. showOpenSeaDialog cancels it first, so it
     * must have been created by then.
     */
    private Dialog loadingDialog;
    private TextView addressLabel;
    /**
     * Region lock. It becomes true after a manual city pick (request 15), when a clue bean already
     * carries a province (modes 2 and 7), for a preset workflow area, and after a successful code
     * match. While true, selectRegion and clearFormFields do nothing, and map or status-2 geocode
     * results skip the reverse geocode. A card address clears it.
     */
    private boolean submitting;
    /**
     * Reset at the start of saveCustomer and set true only when the attempt moves on, so the
     * check's onFinish keeps the progress dialog open for the next step.
     */
    private boolean flagOne;
    /**
     * True when requestAddressByLocation hands over to saveCustomer, so its onFinish leaves the
     * progress dialog up for the save.
     */
    private boolean addressResolved;
    /**
     * The request codes used with startActivityForResult and onActivityResult are written as
     * literals in those calls; these constants carry the same numbers.
     */
    private final int requestCode11 = 11;
    private final int requestCode12 = 12;
    private final int requestCode13 = 13;
    private final int requestCode14 = 14;
    private final int requestCode15 = 15;
    private final int requestCode16 = 16;
    private final int requestCode17 = 17;
    private final int requestCode18 = 18;
    private final int requestCode19 = 19;
    /**
     * Handler code sent by LocationReceiver; on it the handler unregisters the receiver, stops
     * location and stamps the location time.
     */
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
    /**
     * Handler code for a finished card recognition, sent by BitmapRecognizeTask with the result
     * string.
     */
    private final int scanMessageCode = 33;
    private final int requestCode34 = 34;
    private final int requestCode35 = 35;
    /**
     * Timestamp that names the capture file; openCamera takes a new one per call, so every capture
     * gets its own file name.
     */
    private long captureTime = 0;
    /**
     * exId read from the draft record. Draft values are replayed into the form only while exId
     * still equals it, so a different type chosen after opening the draft starts with an empty
     * form.
     */
    private String draftKey = "";

    /**
     * Non-null exactly while registered. registerLocationReceiver and unregisterLocationReceiver
     * test it, so repeated calls do nothing.
     */
    private LocationReceiver locationReceiver = null;

    // 地址解析
    private GeoCoder geoCoder = null;

    /**
     * Handed to the person picker start (request 30) and to applyPersonSelection when its result
     * arrives, keyed by field id.
     */
    private Map<Integer, Map<String, List<Object>>> cityDataMap = new HashMap<>();
    /**
     * Handed to the department picker start (request 31) and to applyMenuSelection when its result
     * arrives.
     */
    private Map<Integer, Map<String, Object>> extraDataMap = new HashMap<>();
    /**
     * Every custom field definition by field_id, in server order. onClick looks definitions up
     * here because a custom field's click target uses the field id as its view id;
     * addCustomerParams walks it to attach media.
     */
    private Map<Integer, DefinedBean> definedBeanMap = new LinkedHashMap<Integer, DefinedBean>();
    /**
     * Groups from loadDefinedGroups; layoutFieldGroups copies their fields into the maps below.
     */
    private List<DefinedGroupBean> definedGroups = new ArrayList<>();
    /**
     * Custom fields with ismust 1. They are laid out in the required section and checked by
     * validateInput.
     */
    private Map<Integer, DefinedBean> definedBeans = new LinkedHashMap<>();
    /**
     * Custom fields with any other ismust value, laid out in the optional section of the flat
     * form.
     */
    private Map<Integer, DefinedBean> optionalFieldMap = new LinkedHashMap<>();
    /**
     * Input box of each custom field by field id. Its text is the fallback value in the submitted
     * defined_fields JSON and the source of the draft's edit entry.
     */
    private Map<Integer, EditText> definedEditTexts = new HashMap<>();
    /**
     * Click target of each custom field by field id. onClick uses containsKey on this map to tell
     * custom fields from other views.
     */
    private Map<Integer, TextInputLayout> definedLayoutMap = new HashMap<>();
    /**
     * Image URL of each image field (ftype 16) by field id, used by the preview and by the draft's
     * imagevalue entry.
     */
    private Map<Integer, String> definedTextMap = new HashMap<>();
    /**
     * Image views of image fields by field id; onClick sends their clicks to the preview.
     */
    private Map<Integer, ImageView> definedImageMap = new HashMap<>();

    /**
     * System field names the field config marks as type "1"; laid out with the required fields and
     * checked by validateInput.
     */
    private List<String> listOne = new ArrayList<>();
    /**
     * System field names the config marks as type "3", or every CustomerFieldList name when the
     * config is empty; laid out as optional fields.
     */
    private List<String> bottomTags = new ArrayList<>();
    /**
     * Names the config marks as type "2"; addCustomerParams drops them from the submitted system
     * fields.
     */
    private List<String> contactIds = new ArrayList<>();
    /**
     * System field input boxes by field name.
     */
    private Map<String, EditText> editTextByNameMap = new HashMap<>();
    /**
     * System field click targets by field name. The same name is the view's tag, which onClick
     * reads to open the matching picker.
     */
    private Map<String, TextInputLayout> fieldLayouts = new HashMap<>();
    /**
     * Ids picked for system fields by name, plus cs_type, cs_type2 and cs_type3 for the three type
     * levels. addCustomerParams sends these instead of the displayed text.
     */
    private Map<String, String> fieldValues = new HashMap<>();
    /**
     * Stored value of choice, date, location, person and department fields by field id. It wins
     * over the box text when addCustomerParams builds defined_fields.
     */
    private Map<Integer, String> definedValues = new HashMap<>();

    /**
     * Local files created for this form, such as captures and upload paths; deleted when the type
     * changes.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Attachment ids of logos that already exist on the customer, filled in edit mode.
     * addLogoParams removes the ids whose logos are still pending, so what remains lists the
     * removed logos.
     */
    private List<String> attachIds = new ArrayList<>();
    /**
     * Per-field selected values for multi-selects with handle type 1, read back through
     * getSelectedList.
     */
    private Map<Integer, ArrayList<String>> definedFileIds = new HashMap<>();

    /**
     * Per-field selected ids for source-backed multi-selects (handle type 2), read back through
     * getFromselectedList.
     */
    private Map<Integer, ArrayList<String>> fromSelectedMap = new HashMap<>();

    /**
     * Per-field selected names, kept index-aligned with the ids in fromSelectedMap.
     */
    private Map<Integer, ArrayList<String>> fromNameSelectedMap = new HashMap<>();
    /**
     * Contacts to create with the customer, built from a card scan, a clue bean or a draft.
     * Contact screens read and replace it through getContacts and setContacts.
     */
    private List<ContactInfoBean> contacts = new ArrayList<>();

    /**
     * Selected type tree nodes as returned by CheckCustomerTypeActivity; handed back to it on the
     * next opening together with the three level id strings.
     */
    private Map<String, Object> extraParams = new HashMap<>();
    /**
     * Workflow values from loadGuaranteeTaskNodes. bindFields and initDefinedViews read them to
     * prefill fields in mode 6.
     */
    private List<GuaranteeTaskNodeBean> taskNodes = new ArrayList<>();
    private boolean definedLoaded = false;
    private boolean contactsLoaded = false;
    private boolean draftLoaded = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // Only locationMessageCode and scanMessageCode (card scan result) are acted on; any
            // other code goes straight to super.
            if (what != locationMessageCode) {
                // 名片识别结果
                if (what == scanMessageCode) {
                    // Closes the progress dialog shown by recognizeBitmap, whatever the outcome.
                    AppUtils.dismissDialog(mProgressDialog);
                    String result = message.getData().getString("result");
                    if (JsonDataParser.isValid(result)) {
                        scanResult = JsonDataParser.parseScanResult(result);
                        if (scanResult != null) {
                            // Builds a contact from the card. An empty name or job gets a
                            // placeholder string resource and an empty mobile gets the text "000",
                            // so the contact always carries a value in these three fields.
                            ContactInfoBean contact = new ContactInfoBean();
                            if (TextUtils.isEmpty(scanResult.name)) {
                                contact.name = mContext.getString(R.string.unknown_text);
                            } else {
                                contact.name = scanResult.name;
                            }
                            if (TextUtils.isEmpty(scanResult.job)) {
                                contact.title = mContext.getString(R.string.contact_property_empty_notice);
                            } else {
                                contact.title = scanResult.job;
                            }
                            if (TextUtils.isEmpty(scanResult.mobile)) {
                                contact.phone = "000";
                            } else {
                                contact.phone = scanResult.mobile;
                            }
                            contact.email = scanResult.email;
                            contact.contactTel = scanResult.phone;
                            contact.groupName = scanResult.department;
                            contact.address = scanResult.workAddress;
                            contact.addressDetail = scanResult.workAddress;
                            // Name clash with an existing contact: the card contact is added only
                            // when the preference conNameIsRepeat is non-zero; otherwise it is
                            // dropped without notice.
                            if (containsContact(contact.name)) {
                                if (mSharedPreferencesHelper.getInt("conNameIsRepeat") != 0) {
                                    contacts.add(contact);
                                }
                            } else {
                                contacts.add(contact);
                            }
                            // The contacts box exists only after a type has loaded the form, hence
                            // the exId and key checks before touching it.
                            if (!TextUtils.isEmpty(exId) && editTextByNameMap.containsKey("customer_contacts")) {
                                if (contacts != null && contacts.size() != 0) {
                                    editTextByNameMap.get("customer_contacts").setText(R.string.added);
                                } else {
                                    editTextByNameMap.get("customer_contacts").setText("");
                                }
                            }
                            // A recognised company replaces the customer name; an empty one leaves
                            // the name as it was.
                            if (!TextUtils.isEmpty(scanResult.company)) {
                                nameEdit.setText(scanResult.company);
                            }
                            if (!TextUtils.isEmpty(scanResult.address)) {
                                addressEdit.removeTextChangedListener(addressWatcher);
                                addressEdit.setText(scanResult.address);
                                addressEdit.addTextChangedListener(addressWatcher);
                                // A new card address invalidates the old position and region:
                                // coordinates are zeroed, region codes and box cleared, and the
                                // lock released. geocodeStatus 2 makes the answer reverse-geocode
                                // into a fresh region; submitting is cleared right after the call,
                                // before the asynchronous answer arrives, so the lock does not
                                // block it.
                                latitude = 0.0;
                                longitude = 0.0;
                                geocodeStatus = 2;
                                geoCoder.geocode(new GeoCodeOption().city("").address(scanResult.address));
                                provinceId = "";
                                cityId = "";
                                country = "";
                                cityEdit.setText("");
                                submitting = false;
                            }
                            // Website, fax and remark go into system boxes only if the form
                            // already exists; otherwise bindFields copies them from scanResult
                            // when it builds those boxes.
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
                            // A valid reply that parses to nothing and an invalid reply both show
                            // the same scan failure toast.
                            ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.scan_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // 定位完成
                unregisterLocationReceiver();
                // Stops the location client and stamps the time, so opening a form again within
                // five minutes reuses app.getLocation() instead of starting a new request.
                dialogHelper.stopLocation(0);
                app.setLocationTime(System.currentTimeMillis());
            }
            super.handleMessage(message);
        }
    };

    /**
     * Offers to save a draft only outside edit mode (1) and workflow mode (6), and only when the
     * name, address, province or type holds something; otherwise the screen simply finishes. The
     * dialog buttons are routed back into onClick, where the cancel id finishes and the confirm id
     * calls saveDraft.
     */
    private void goBack() {
        if (mode != 1 && mode != 6 && (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(addressEdit.getText().toString().trim()) || !TextUtils.isEmpty(provinceId) || !TextUtils.isEmpty(exId))) {
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            // 设置对话框的大小
            noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            content.setText(mContext.getString(R.string.drafts_dialog_text));

            confirm.setOnClickListener(new ActivityClickListener(this));
            cancel.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        } else {
            finish();
        }
    }

    /**
     * These getters expose selections kept per field id; they return null for a field with no
     * stored selection.
     */
    public ArrayList<String> getFromnameselectedList(int position) {
        return fromNameSelectedMap.get(position);
    }

    public ArrayList<String> getFromselectedList(int position) {
        return fromSelectedMap.get(position);
    }

    public ArrayList<String> getSelectedList(int position) {
        return definedFileIds.get(position);
    }

	/**
	 * Dispatches picker results by request code. Every branch needs a non-null data intent except
	 * the camera branch, which needs RESULT_OK, and the settings return. Each handled branch
	 * returns, so only other codes reach super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==13&&data!=null) {//点击确定后的监听 编辑客户类型
			// The type picker returns its selection as a SerializableMap. It replaces extraParams,
			// so the next opening of the picker starts from this selection.
			SerializableMap serializableMap = (SerializableMap) data.getSerializableExtra("map");
			extraParams = serializableMap.getObjectMap();

			// 按级别收集所选客户类型的id和名称
			List<String> level2 = new ArrayList<>();
			List<String> level3 = new ArrayList<>();
			List<String> level4 = new ArrayList<>();

            List<String> level2Name = new ArrayList<>();
            List<String> level3Name = new ArrayList<>();
            List<String> level4Name = new ArrayList<>();

			// Collects ids and names per level, adding the ancestors of deeper picks: a level-4
			// node D under C under B yields level2 [B], level3 [C], level4 [D]. The contains
			// checks skip repeats, which keeps each names list aligned with its ids list by index.
			for(Map.Entry<String, Object> entry : extraParams.entrySet()){
			    MenuTreeNode menuTreeNode = (MenuTreeNode) entry.getValue();
			    if(menuTreeNode.getLevel() == 2){
                    if(!level2.contains(menuTreeNode.getId())){
                        level2.add(menuTreeNode.getId());
                        level2Name.add(menuTreeNode.getName());
                    }
                }else if (menuTreeNode.getLevel() == 3){
			        if(!level2.contains(menuTreeNode.getParent().getId())){
                        level2.add(menuTreeNode.getParent().getId());
                        level2Name.add(menuTreeNode.getParent().getName());
                    }
                    if(!level3.contains(menuTreeNode.getId())){
                        level3.add(menuTreeNode.getId());
                        level3Name.add(menuTreeNode.getName());
                    }
                }else if(menuTreeNode.getLevel() == 4){
                    if(!level2.contains(menuTreeNode.getParent().getParent().getId())){
                        level2.add(menuTreeNode.getParent().getParent().getId());
                        level2Name.add(menuTreeNode.getParent().getParent().getName());
                    }
                    if(!level3.contains(menuTreeNode.getParent().getId())){
                        level3.add(menuTreeNode.getParent().getId());
                        level3Name.add(menuTreeNode.getParent().getName());
                    }
                    if(!level4.contains(menuTreeNode.getId())){
                        level4.add(menuTreeNode.getId());
                        level4Name.add(menuTreeNode.getName());
                    }
                }
			}

            StringBuilder desc = new StringBuilder();

            StringBuilder level2Ids = new StringBuilder();
            StringBuilder level3Ids = new StringBuilder();
            StringBuilder level4Ids = new StringBuilder();

            // Each level becomes a comma list of ids and a display part made of its label, the
            // names joined by "|" and a closing ";". Two big types X and Y with ids x and y give
            // "x,y" and "<big label>X|Y;". A level without picks is stored as an empty string
            // rather than removed.
            if(level2.size() != 0){
                for(int m=0;m<level2.size();m++){
                    if(m == 0){
                        level2Ids.append(level2.get(m));
                        desc.append(context.getString(R.string.customer_type_big)).append(level2Name.get(m));
                    }else {
                        level2Ids.append(",").append(level2.get(m));
                        desc.append("|").append(level2Name.get(m));
                    }
                }
                fieldValues.put("cs_type", level2Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type", "");
            }
            if(level3.size() != 0){
                for(int m=0;m<level3.size();m++){
                    if(m == 0){
                        level3Ids.append(level3.get(m));
                        desc.append(context.getString(R.string.customer_type_middle)).append(level3Name.get(m));
                    }else {
                        level3Ids.append(",").append(level3.get(m));
                        desc.append("|").append(level3Name.get(m));
                    }
                }
                fieldValues.put("cs_type2", level3Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type2", "");
            }
            if(level4.size() != 0){
                for(int m=0;m<level4.size();m++){
                    if(m == 0){
                        level4Ids.append(level4.get(m));
                        desc.append(context.getString(R.string.customer_type_small)).append(level4Name.get(m));
                    }else {
                        level4Ids.append(",").append(level4.get(m));
                        desc.append("|").append(level4Name.get(m));
                    }
                }
                fieldValues.put("cs_type3", level4Ids.toString());
                desc.append(";");
            }else{
                fieldValues.put("cs_type3", "");
            }
            // The customer_type box exists here because only its own click starts request 13.
            editTextByNameMap.get("customer_type").setText(desc.toString());

			return;
		}
		if(requestCode==14&&data!=null){
			// These pickers return both an id, stored in fieldValues under the field name for
			// submission, and a name, shown in the box.
			fieldValues.put("cs_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("cs_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==15&&data!=null){//点击确定后的监听 编辑城市
			// City picker result. The county name may be null and is then treated as empty; the
			// display skips the city when it equals the province, so province "P", city "P" and
			// county "D" show as "PD".
			provinceId = data.getStringExtra("pid");
			cityId = data.getStringExtra("cid");
			country = data.getStringExtra("countyid");

			String province= data.getStringExtra("pname");
			String city= data.getStringExtra("cname");
			String county = data.getStringExtra("countyname");
			if(TextUtils.isEmpty(county)){
				county = "";
			}

			//省名与市名相同时只显示一次
			if(province.equals(city)) {
				cityEdit.setText(province+county);
			}else {
				cityEdit.setText(province+city+county);
			}
			// Locks the region: selectRegion and clearFormFields now leave these codes alone, and
			// later map picks no longer reverse-geocode.
			submitting = true;
			return;
		}
		if(requestCode==21&&data!=null){//点击确定后的监听 编辑地图
			// Map picker result. addressFixed stops submit from geocoding the typed text again. If
			// the user has not typed an address, the server's address text for the point replaces
			// the box content silently (mode 0).
			latitude = data.getDoubleExtra("lat", 0);
			longitude = data.getDoubleExtra("lng", 0);
			addressFixed = true;
			if (!addressEdited) {
				requestAddressByLocation(latitude, longitude, 0);
			}

			// Reverse geocode only while the region is not locked. The stored point is converted
			// with toBd first, the inverse of the toGcj conversion applied to geocode results.
			if(!submitting){
				CoordinatePair bdLatLng = BdCoordConverter.toBd(latitude, longitude);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLatLng.getLatitude(), bdLatLng.getLongitude())).radius(500));
			}
			return;
		}
		if(requestCode==17&&data!=null){//点击确定后的监听 编辑行业
			fieldValues.put("cs_Industry", data.getStringExtra("cs_id"));
			editTextByNameMap.get("cs_Industry").setText(data.getStringExtra("cs_name"));
			return;
		}
		// Type picker result. The first pick just loads the form. A different id or group flag
		// wipes every form map, the media held by app and the captured files, then reloads.
		// Picking the same type again changes nothing.
		if(requestCode==29&&data!=null){//客戶select界面
			if(TextUtils.isEmpty(exId)){
				//为空第一次，直接去加载
				exId=data.getStringExtra("cs_id");
				exidEdit.setText(data.getStringExtra("cs_name"));
				isGroup=data.getBooleanExtra("isGroup",false);
				// Mode 6 fetches the task values first; that loader's onFinish then loads the
				// form, so taskNodes is ready when fields are prefilled.
				if (mode == 6){
					loadGuaranteeTaskNodes();
				} else {
					if(isGroup){
						loadDefinedGroups();
					}else{
						loadDefinedFields();
					}
				}
			}else if(!data.getStringExtra("cs_id").equals(exId)||data.getBooleanExtra("isGroup",false)!=isGroup){
				// 选择发生变化，清空已加载的表单后重新加载
				exId=data.getStringExtra("cs_id");
				exidEdit.setText(data.getStringExtra("cs_name"));
				isGroup=data.getBooleanExtra("isGroup",false);

				// Old views and per-field state are removed so the new definitions do not mix with
				// those of the previous type.
				containerLayout.removeAllViews();
				secondContainer.removeAllViews();

				definedBeanMap.clear();
				definedGroups.clear();
				definedBeans.clear();
				optionalFieldMap.clear();
				listOne.clear();
				bottomTags.clear();
				contactIds.clear();
				definedEditTexts.clear();
				definedLayoutMap.clear();
				definedTextMap.clear();
				definedImageMap.clear();
				editTextByNameMap.clear();
				fieldLayouts.clear();
				fieldValues.clear();
				definedValues.clear();
				definedFileIds.clear();
				fromSelectedMap.clear();
				fromNameSelectedMap.clear();
				extraParams.clear();

				// Bitmaps are dropped from the beans before the lists are cleared, so no bean left
				// reachable elsewhere keeps a decoded image.
				for (UploadBitmapBean bitmapBean : app.getPendingBitmaps()) {
					bitmapBean.setBitmap(null);
				}
				app.getPendingBitmaps().clear();
				app.getUploadPaths().clear();
				for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
					for (int i = 0; i < entry.getValue().size(); i++) {
						entry.getValue().get(i).setBitmap(null);
					}
				}
				app.getBitmapsById().clear();
				app.getVoicesById().clear();
				app.getFilesById().clear();
				app.getDefinedBitmapIds().clear();
				app.getDefinedVoiceIds().clear();
				app.getDefinedFileIds().clear();

				// Deletes the files this form wrote and empties the image loader's memory cache so
				// no decoded copies of them linger.
				FileUtils.deleteFiles(imagePaths);
				ImageLoader.getInstance().clearMemoryCache();

				imagePaths.clear();

				// Both sections stay hidden until the reload lays them out again.
				containerLayout.setVisibility(View.GONE);
				thirdContainer.setVisibility(View.GONE);

				if (mode == 6){
					loadGuaranteeTaskNodes();
				} else {
					if(isGroup){
						loadDefinedGroups();
					}else{
						loadDefinedFields();
					}
				}
			}
			return;
		}
		if(requestCode==16&&data!=null){//点击确定后的监听 编辑级别
			fieldValues.put("level", data.getStringExtra("cs_id"));
			editTextByNameMap.get("level").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==18&&data!=null){//点击确定后的监听 编辑区域
			fieldValues.put("area_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("area_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==28&&data!=null){//点击确定后的监听 编中心
			fieldValues.put("center_id", data.getStringExtra("cs_id"));
			editTextByNameMap.get("center_id").setText(data.getStringExtra("cs_name"));
			return;
		}
		if(requestCode==11&&data!=null) {
			// 自定义控件选择照片
			int index1 = 0;
			// Custom picture, voice and file results (11, 12, 19) are applied by
			// DefinedFieldViews, which updates the boxes and the app-held lists it is given; index
			// 0 is passed for both index arguments here.
			DefinedFieldViews.updateImageAddedHint(data, index1, definedEditTexts,
					imagePaths, app, index1);
			return;
		}
		if (requestCode == 12 && data != null) {
			DefinedFieldViews.setVoiceResult(data, 0, definedEditTexts, imagePaths,
					app, 0);
			return;
		}
		if (requestCode == 19 && data != null) {
			DefinedFieldViews.updateFileAddedHint(data, 0, definedEditTexts, app, 0);
			return;
		}
		if (requestCode == 22 && data != null) {
			// Location, single-choice and multi-choice results (22, 23, 24) are written by
			// DefinedFieldViews into the boxes and value maps, the multi-choice one also into the
			// three selection maps.
			DefinedFieldViews.setLocationResult(data, definedEditTexts, definedValues);
			return;
		}
		if (requestCode == 23 && data != null) {
			DefinedFieldViews.applyTextResult(this, data, definedValues, definedEditTexts);
			return;
		}
		if (requestCode == 24 && data != null) {
			DefinedFieldViews.applyMultiSelectText(data, definedValues, definedEditTexts,
					definedFileIds, fromSelectedMap, fromNameSelectedMap);
			return;
		}
		if (requestCode == 26 && data != null) {
			// Outside edit mode the contacts live only in this activity's list, so the box follows
			// its size. In edit mode (1) the contacts screen works on the saved customer and
			// reports a count in "count".
			if (mode == 0 || mode == 3 || mode == 2 || mode == 4 || mode == 5 || mode == 6 || mode == 7) {
				if (null != contacts && contacts.size() != 0) {
					editTextByNameMap.get("customer_contacts").setText(R.string.added);
				} else {
					editTextByNameMap.get("customer_contacts").setText("");
				}
			} else {
				if (data.getIntExtra("count", 0) == 0) {
					editTextByNameMap.get("customer_contacts").setText("");
				} else {
					editTextByNameMap.get("customer_contacts").setText(R.string.added);
				}
			}
			return;
		}
		if (requestCode == 27 && data != null) {
			// Logo picker result: imagePaths now refers to app.getUploadPaths(), and the box shows
			// the added text while app.getPendingBitmaps() is non-empty.
			imagePaths = app.getUploadPaths();
			if (app.getPendingBitmaps().size() != 0) {
				editTextByNameMap.get("customer_logo").setText(R.string.added);
			} else {
				editTextByNameMap.get("customer_logo").setText("");
			}
			return;
		}
		if (requestCode == 30 && data != null) {
			// Person and department results (30, 31) go through DefinedFieldViews together with
			// the state maps that were passed when the pickers were started.
			DefinedFieldViews.applyPersonSelection(data, definedEditTexts, definedValues, cityDataMap);
			return;
		}
		if (requestCode == 31 && data != null) {
			DefinedFieldViews.applyMenuSelection(data, definedEditTexts, definedValues, extraDataMap);
			return;
		}
		// Camera result. captureFile is rebuilt from captureTime if the field is null. A missing
		// or empty file is ignored; otherwise the image is loaded and, once a bitmap is available,
		// its path is recorded for cleanup and the bitmap is sent to recognition.
		if (requestCode == 32 && resultCode == RESULT_OK) {
			if (captureFile == null) {
				captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
			}
			if (captureFile.exists() && captureFile.length() != 0) {
				mImageLoader.loadImage("file://" + captureFile.getAbsolutePath(), ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// loadImageSync returns a separate bitmap from the loader; the recognition
						// task recycles that one after it has run.
						Bitmap b = mImageLoader.loadImageSync(imageUri);
						if (b != null) {
							imagePaths.add(captureFile.getPath());
							recognizeBitmap(b);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
			return;
		}

		// Back from the app settings screen: a toast follows if any permission in
		// PermissionUtils.allPermissions is still not granted.
		if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
			if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
				ToastCompat.makeToast(this,
						context.getString(R.string.permission_denied_notice1) + "，"
								+ context.getString(R.string.app_name)
								+ context.getString(R.string.permission_denied_notice3) + "。",
						Toast.LENGTH_LONG).show();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.include_topbar_tv_right_button: //确认提交
                // Disabled first so a second tap cannot start another submit. It is enabled again
                // when validation fails, by saveCustomer's onFinish or no-network path, and by a
                // failed geocode.
                submitButton.setEnabled(false);
                if (validateInput()) {
                    // A typed address not confirmed on the map is geocoded first (status 1); the
                    // listener then asks the server for an address text and saves from there.
                    // Otherwise the stored coordinates are trusted and saveCustomer runs directly.
                    if (addressEdited && !addressFixed) {
                        AppUtils.showDialog(mProgressDialog, this);
                        geocodeStatus = 1;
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
                // Capture needs both camera and storage permissions; without them the request uses
                // code 34, whose grant in onPermissionsGranted opens the camera.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    PermissionUtils.requestPermissions(this, mContext, 1, 34);
                }
                break;
            case R.id.customer_add_til_city: { //选择城市
                // City picker; its request 15 result sets the codes and locks the region.
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                intent.putExtra("flag", 0);
                startActivityForResult(intent, 15);
                break;
            }
            case R.id.customer_add_til_exid:
                // Type picker; its request 29 result decides whether the form is loaded, rebuilt
                // or left alone.
                Intent intent7 = new Intent(mContext, SelectStatusActivity.class);
                intent7.putExtra("flag", 10);
                startActivityForResult(intent7, 29);
                break;
            case R.id.customer_add_tv_name_check: //检查重名
                // The duplicate-name lookup runs only for a non-empty trimmed name.
                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    checkCustomerName();
                }
                break;
            default:
                // Custom field click, where the view id is the field id. By ftype: 9, 8 and 10
                // open time, month/day and date pickers in place; 11 and 12 open the picture
                // screen with flag 0 or 1; 13 voice; 14 file; 5 and 6 single choice (request 23);
                // 7 multi choice (24); 18 the map (22); 26 and 27 the person and department
                // pickers. Other types do nothing.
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
                        // The stored value is passed as "latlng" together with the field id, and
                        // request 22 brings the new value back.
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
                    // System field click: the view's tag is the field name, which picks both the
                    // picker's flag and the result's request code.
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
                        // Passes the previous selection, extraParams and the three level id
                        // strings, so the picker can start from it.
                        SerializableMap map = new SerializableMap();
                        map.setObjectMap(extraParams);
                        intent.putExtra("map", map);
                        intent.putExtra("mbigtypeid", fieldValues.get("cs_type"));
                        intent.putExtra("mmiddletypeid", fieldValues.get("cs_type2"));
                        intent.putExtra("msmalltypeid", fieldValues.get("cs_type3"));
                        startActivityForResult(intent, 13);
                    } else if ("customer_contacts".equals(fieldTag)) { // 联系人
                        // New-record modes edit the in-memory contact list through
                        // CustomerAddContactsAddActivity; edit mode opens the saved customer's
                        // contacts by customer_id.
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
                        // Logo picker with flag 3; its request 27 result reads the pending bitmaps
                        // from app.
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
        // Clears the static reference and releases the GeoCoder, then drops bitmaps and empties
        // every media map held by app, so the next form starts without this form's attachments.
        instance = null;
        geoCoder.destroy();
        for (UploadBitmapBean bitmapBean : app.getPendingBitmaps()) {
            bitmapBean.setBitmap(null);
        }
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).setBitmap(null);
            }
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getBitmapsById().clear();
        app.getVoicesById().clear();
        app.getFilesById().clear();
        app.getDefinedBitmapIds().clear();
        app.getDefinedVoiceIds().clear();
        app.getDefinedFileIds().clear();
        // The watcher is detached last so no late text change can mark the address as edited
        // during teardown.
        addressEdit.removeTextChangedListener(addressWatcher);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The receiver is removed on every pause, so a location broadcast arriving while the
        // screen is hidden is not applied. Location keeps running only when TrackUploadService
        // reports it is running.
        unregisterLocationReceiver();
        if (!TrackUploadService.isRunning) {
            dialogHelper.stopLocation(0);
        }
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // Any denied request, camera or location, shows the app settings dialog; its return is
        // handled in onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(mContext.getString(R.string.permission_notice))
                .setRationale(mContext.getString(R.string.permission_denied_notice1) + "，" + mContext.getString(R.string.app_name) + mContext.getString(R.string.permission_denied_notice2) + "？")
                .build()
                .show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // The full permission set is checked again because this callback can report a partial
        // grant; only a complete grant opens the camera (34) or starts location (35).
        if (requestCode == 34 && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        } else if (requestCode == 35 && EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
            refreshLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied callbacks of this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Re-arms the single map opening that a failed status-0 geocode may trigger.
        addressEdited2 = true;
        super.onResume();
    }

    /**
     * Called to store selections per field id; each call replaces the earlier list for that id.
     */
    public void setFromnameselectedMap(int position, ArrayList<String> selected) {
        fromNameSelectedMap.put(position, selected);
    }

    public void setFromselectedMap(int position, ArrayList<String> selected) {
        fromSelectedMap.put(position, selected);
    }

    public void setSelectedMap(int position, ArrayList<String> selected) {
        definedFileIds.put(position, selected);
    }

    /**
     * Mode 6 only. Fetches workflow values for exId and the node. onFinish loads the form whether
     * or not this succeeded, so taskNodes holds the parsed list or its earlier content when the
     * field loaders run. The progress dialog shown here stays up, because the field loaders skip
     * showing their own in mode 6 and loadFieldConfig dismisses it.
     */
    private void loadGuaranteeTaskNodes() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("exId", exId);
            params.put("nodeId", nodeInfo.node_id);
            if (dataMode == 1) {
                params.put("dataId", dataId);
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // Every request sends the token as token plus modelid from shared preferences, along
            // with productid, os and ver.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase localCookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            // Cookies from PersistentCookieStore are formatted with BrowserCompatSpec and sent
            // along with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldsByTypeUrl, localCookieSpecBase.formatCookies(cookieStore.getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onFinish() {
                    if (isGroup) {
                        loadDefinedGroups();
                    } else {
                        loadDefinedFields();
                    }
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        // Task values are replaced only on a result-ok 200 reply; otherwise
                        // taskNodes keeps its previous content.
                        taskNodes = JsonUtils.parseDataArray(response, GuaranteeTaskNodeBean.class);
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Duplicate check before submission. Result 1, or 2 with an empty list, goes on; 2 with
	 * matches shows the duplicate dialog (type 0), whose confirm goes on; 0 and HTTP errors show a
	 * failure toast; other codes show the server message. In mode 6 a node that needs group,
	 * allocation, invalid-user or relate settings continues on GuaranteeAddTaskNextActivity
	 * instead of calling submitCustomer.
	 */
	private void saveCustomer() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
            flagOne = false;
			final RequestParams params = new RequestParams();
			// In edit mode the customer's own id is sent with the name.
			if (mode == 1) {
				params.put("customer_id", customerInfo.customer_id);
			}

			params.put("customer_name", nameEdit.getText().toString().trim());
			params.put("is_put_user", "1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            //去重校验
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.verifyCusUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                int resultCode = JsonDataParser.parseResultCode(response);

                                if (resultCode == 0) {
                                    ToastCompat.makeToast(mContext, R.string.data_fail,
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultCode == 1) {
                                    flagOne = true;
                                    if (mode == 6) {
                                        // && binds tighter than ||, so this reads: needGroup
                                        // non-empty and not just ",", or needAllot set, or
                                        // needInvalidUser set, or either relate flag equal to 1.
                                        if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                                            Intent intent = new Intent(mContext, GuaranteeAddTaskNextActivity.class);
                                            intent.putExtra("flag", 1);
                                            intent.putExtra("bean", nodeInfo);
                                            intent.putExtra("procedure_id", procedureId);
                                            intent.putExtra("data_id", dataId);
                                            intent.putExtra("log_id", logId);
                                            intent.putExtra("type", dataMode);
                                            mContext.startActivity(intent);
                                        } else {
                                            submitCustomer();
                                        }
                                    } else {
                                        submitCustomer();
                                    }
                                } else if (resultCode == 2) {
                                    // Result 2 carries a page of customers with a similar record.
                                    List<CustomerBean> customers = JsonUtils.parsePaginationData(response, CustomerBean.class);
                                    if (customers.size() != 0) {
                                        showNoticeDialog(customers, 0, 0);
                                    } else {
                                        flagOne = true;
                                        if (mode == 6) {
                                            if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) || nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                                                Intent intent = new Intent(mContext, GuaranteeAddTaskNextActivity.class);
                                                intent.putExtra("flag", 1);
                                                intent.putExtra("bean", nodeInfo);
                                                intent.putExtra("procedure_id", procedureId);
                                                intent.putExtra("data_id", dataId);
                                                intent.putExtra("log_id", logId);
                                                intent.putExtra("type", dataMode);
                                                mContext.startActivity(intent);
                                            } else {
                                                submitCustomer();
                                            }
                                        } else {
                                            submitCustomer();
                                        }
                                    }
                                } else {
                                    ToastCompat.makeToast(mContext,
                                            JsonDataParser.getMessage(response),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            ToastCompat.makeToast(mContext, R.string.data_fail,
                                    Toast.LENGTH_SHORT).show();
                            super.onFailure(e, errorResponse);
                        }

                        @Override
                        public void onFailure(Throwable e, String res) {
                            ToastCompat.makeToast(mContext, R.string.data_fail,
                                    Toast.LENGTH_SHORT).show();
                            super.onFailure(e, res);
                        }

                        @Override
                        public void onFinish() {
                            // The dialog stays open only when the attempt moved on, because
                            // submitCustomer shows it again anyway.
                            if (!flagOne) {
                                AppUtils.dismissDialog(mProgressDialog);
                            }
                            // Cancels every request still tied to mContext and re-enables submit,
                            // whichever way the check ended.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            submitButton.setEnabled(true);
                            super.onFinish();
                        }

                    });
		} else {
			submitButton.setEnabled(true);
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs from the onFinish of either definition loader, so it follows them on success and on
	 * failure. Config rows are sorted by type into listOne, contactIds and bottomTags, and an
	 * empty config puts every CustomerFieldList name into bottomTags. Rows are appended, so the
	 * request 29 reset must clear the lists before a reload. Layout happens only on a result-ok
	 * reply.
	 */
	private void loadFieldConfig() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("type", "-1");
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.customerFieldListUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Dismisses the progress dialog shown by the earlier loader or by
                            // loadGuaranteeTaskNodes.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<CustomerFieldSpec> result = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
                                    if (result.size() != 0) {
                                        for (int i = 0; i < result.size(); i++) {
                                            if ("1".equals(result.get(i).type)) {
                                                listOne.add(result.get(i).field_name);
                                            } else if ("2".equals(result.get(i).type)) {
                                                contactIds.add(result.get(i).field_name);
                                            } else if ("3".equals(result.get(i).type)) {
                                                bottomTags.add(result.get(i).field_name);
                                            }
                                        }
                                    } else {
                                        bottomTags = new CustomerFieldList().getFieldNames();
                                    }
                                    layoutFieldGroups();
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			// Without network the dialog opened by an earlier loader is closed here too, and
			// pending requests for the context are cancelled.
			AppUtils.dismissDialog(mProgressDialog);
			mAsyncHttpClient.cancelRequests(mContext, true);
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Flat form. In edit mode obj_id, isGetValue and isEdit ask for the saved values inside each
	 * definition. onSuccess runs before onFinish, so custom fields are added to the containers
	 * before loadFieldConfig appends the system fields.
	 */
	private void loadDefinedFields() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("d_type", "1");
			if (mode == 1) {
				params.put("obj_id", customerInfo.customer_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.fieldDefineListUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            // In mode 6 the dialog is already shown by loadGuaranteeTaskNodes.
                            if(mode!= 6) {
								AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            loadFieldConfig();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> dbeans = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    for (int i = 0; i < dbeans.size(); i++) {
                                        definedBeanMap.put(dbeans.get(i).getField_id(), dbeans.get(i));
                                    }
                                    // Definitions are split by ismust into the required and
                                    // optional maps, then laid out; an empty reply lays out
                                    // nothing.
                                    if (definedBeanMap.size() != 0) {
                                        for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap
                                                .entrySet()) {
                                            if (entry.getValue().getIsmust() == 1) {
                                                definedBeans.put(entry.getValue().getField_id(), entry.getValue());
                                            } else {
                                                optionalFieldMap.put(entry.getValue().getField_id(), entry.getValue());
                                            }
                                        }
                                        layoutRequiredFields();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Grouped form. Only stores the groups; layoutFieldGroups lays them out after loadFieldConfig,
	 * between the type-1 and type-3 system fields.
	 */
	private void loadDefinedGroups() {
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams();
			params.put("exid", exId);
			params.put("d_type", "1");
			if (mode == 1) {
				params.put("obj_id", customerInfo.customer_id);
				params.put("isGetValue", "1");
				params.put("isEdit", "1");
			}
			params.put("os", "1");
			params.put("ver", "9.55");
			params.put("productid",
					mSharedPreferencesHelper.getString("productid"));
			params.put("token", mSharedPreferencesHelper.getString("token")
					+ mSharedPreferencesHelper.getString("modelid"));

			CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.fieldGroupQueryUrl,
                    cookieSpecBase
                            .formatCookies(new PersistentCookieStore(mContext)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
							if(mode!= 6) {
								AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
							}
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            loadFieldConfig();
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    definedGroups = JsonUtils.parseDataArray(response, DefinedGroupBean.class);
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
		} else {
			ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

    /**
     * Starts the camera app writing to a timestamp-named file in imageDir; the result comes back
     * as request 32.
     */
    private void openCamera() {
        captureTime = System.currentTimeMillis();
        captureFile = new File(imageDir.getPath(), captureTime + ".jpg");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // A leftover file with the same name is deleted so the length check in the result branch
        // only sees the new capture.
        if (captureFile.exists()) {
            captureFile.delete();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "android.file.path", captureFile) : Uri.fromFile(captureFile));

        startActivityForResult(intent, 32);
    }

	/**
	 * With a typed, unconfirmed, non-empty address, geocodes it (status 0) so the map opens at
	 * that place; otherwise opens the map at the current coordinates. Both paths end in request
	 * 21.
	 */
	private void locateAddress() {
		if (addressEdited && !addressFixed && !TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			geocodeStatus = 0;
			AppUtils.showDialog(mProgressDialog, this);
			geoCoder.geocode(new GeoCodeOption()
					.city(cityEdit.getText().toString())
					.address(addressEdit.getText().toString().trim()));
		} else {
			Intent intent = new Intent(mContext, SelectLocationActivity.class);
			intent.putExtra("lat", latitude);
			intent.putExtra("lng", longitude);
			startActivityForResult(intent, 21);
		}
	}

	private void refreshLayout() {
		// The receiver is registered before location starts, so the first location broadcast
		// cannot be missed.
		registerLocationReceiver();
		dialogHelper.setMode(0);
		dialogHelper.startLocation();
	}

    /**
     * Builds the system field sections once the config has loaded. Grouped: everything in
     * containerLayout, in order type-1 fields, a divider, each group's title, divider and fields,
     * then type-3 fields; the required label and optional section are hidden. Flat: type-1 fields
     * join the required custom fields, and type-3 fields fill the optional section.
     */
    private void layoutFieldGroups() {

        if(isGroup){
            mustTextView.setVisibility(View.GONE);
            thirdContainer.setVisibility(View.GONE);
            if(listOne.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(listOne, containerLayout, countView);
                // A 1-pixel-high view with the line colour serves as the divider.
                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParamsLine.setMargins(0,0,0,0);
                TextView line = new TextView(mContext);
                line.setBackgroundResource(R.color.line);
                containerLayout.addView(line,layoutParamsLine);
            }
            if(definedGroups.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParamsLine.setMargins(0,0,0,0);
                for (int i = 0; i < definedGroups.size(); i++) {
                    // group title
                    TextView topTitle = new TextView(mContext);
                    topTitle.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
                    topTitle.setTextSize(15);
                    topTitle.setPadding(0, AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 10), AppUtils.dpToPx(mContext, 8));
                    topTitle.setText(definedGroups.get(i).title);
                    containerLayout.addView(topTitle, layoutParams);

                    TextView line = new TextView(mContext);
                    line.setBackgroundResource(R.color.line);
                    containerLayout.addView(line,layoutParamsLine);
                    List<DefinedBean> fieldList  = definedGroups.get(i).fieldList;
                    Map<Integer, DefinedBean> definedGroupBeans = new LinkedHashMap<>();
                    for (int j = 0; j < fieldList.size(); j++) {
                        // Group fields are registered in the same maps as flat fields, so onClick,
                        // validateInput and addCustomerParams treat both form shapes alike.
                        definedBeanMap.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        definedGroupBeans.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        // sort into required and optional fields
                        if(fieldList.get(j).getIsmust()==1)
                            definedBeans.put(fieldList.get(j).getField_id(),fieldList.get(j));
                        else
                            optionalFieldMap.put(fieldList.get(j).getField_id(),fieldList.get(j));
                    }
                    initDefinedViews(definedGroupBeans, containerLayout);
                }
            }
            if(bottomTags.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(bottomTags, containerLayout, leftTagView);
            }
        }else{
           mustTextView.setVisibility(View.VISIBLE);
            if(listOne.size()!=0){
                containerLayout.setVisibility(View.VISIBLE);
                bindFields(listOne, containerLayout, leftTagView);
            }
            if(bottomTags.size()!=0){
                thirdContainer.setVisibility(View.VISIBLE);
                bindFields(bottomTags, secondContainer, countView);
            }
        }
    }
    /**
     * Flat form: required custom fields go into containerLayout and optional ones into
     * secondContainer, each section shown only when it has fields.
     */
    private void layoutRequiredFields() {
            mustTextView.setVisibility(View.VISIBLE);
        if(definedBeans.size()!=0){
            containerLayout.setVisibility(View.VISIBLE);
            initDefinedViews(definedBeans, containerLayout);
        }
        if(optionalFieldMap.size()!=0){
            thirdContainer.setVisibility(View.VISIBLE);
            initDefinedViews(optionalFieldMap, secondContainer);
        }
    }
    /**
     * Posts the record. Workflow mode prefixes every customer parameter with "p_task_" and posts
     * to the procedure add or submit URL by dataMode; other modes post to customerModifyUrl. On
     * success, modes 1, 3 and 6 return result 11 with ispost and finish, 2 and 5 just finish, and
     * the rest open CustomerInfoActivity for the returned id while this screen stays open.
     */
    private void submitCustomer() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Shown here as well because the duplicate dialog's confirm reaches this method with
            // no progress dialog open.
            AppUtils.showDialog(mProgressDialog,this);
            RequestParams params = new RequestParams();
            String url = "";
            if(mode==6){
                addCustomerParams(params,"p_task_");
                if(dataMode==0){
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                    params.put("node_id", nodeInfo.node_id);
                    params.put("procedure_id",procedureId);
                }else{
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                    params.put("data_id", dataId);
                    params.put("log_id", logId);
                }
            }else{
                addCustomerParams(params,"");
                url = ApiUrls.siteBaseUrl + ApiUrls.customerModifyUrl;
            }
            // Session parameters are added after the record fields; they carry no prefix even in
            // workflow mode.
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server message is shown for every 200 reply, whether or not
                        // isSuccess accepts it.
                        ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isSuccess(response)) {
                            if (mode == 1||mode==3||mode==6) {
                                Intent data = new Intent();
                                data.putExtra("ispost", true);
                                setResult(11, data);
                                finish();
                            }else if(mode==2||mode==5){
                                finish();
                            } else {
                                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                                intent.putExtra("isAdd", true);
                                intent.putExtra("customerid", JsonDataParser.getDataId(response));
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Name check from the label beside the name box. Matches open the duplicate dialog in its
     * read-only form (type 1), titled with the server's total; no match shows the
     * customer_add_name_check_notice toast.
     */
    private void checkCustomerName(){
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            if (mode == 1) {
                params.put("customer_id", customerInfo.customer_id);
            }
            params.put("customer_name", nameEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.queryRepeatUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    List<CustomerBean> beans = null;
                    if (statusCode == 200) {
                        if (JsonDataParser.isSuccess(response)) {
                            beans = JsonUtils.parseDataArray(response, CustomerBean.class);
                            if (beans.size() != 0) {
                                showNoticeDialog(beans,1, JsonDataParser.getTotal(response));
                            } else {
                                ToastCompat.makeToast(mContext, R.string.customer_add_name_check_notice, Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    super.onFailure(e, errorResponse);
                }
            });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Registers once; a second call while registered does nothing.
     */
    private void registerLocationReceiver() {
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * Empties region codes, names and box unless the region is locked. country and the district
     * name in companyName are not reset here.
     */
    private void clearFormFields() {
        if (!submitting) {
            provinceName = provinceId = "";
            cityName = cityId = "";
            cityName2 = cityId2 = "";
            cityEdit.setText("");

        }
    }

	/**
	 * 解绑定位广播
	 */
	private void unregisterLocationReceiver() {
		// The null check makes repeat calls no-ops, which matters because onPause and the handler
		// both call this.
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	/**
	 * 保存草稿
	 */
	private void saveDraft() {
		// Writes the form as a draft record and finishes whether or not the write succeeded.
		// RequestParams only serves as a key=value container here; its string form becomes the
		// record's last field, which initData splits on '&' before a known key and at the first
		// '='. Custom parts are written only when a type is set.
		RequestParams requestParams = new RequestParams();
		requestParams.put("name",
				nameEdit.getText().toString().trim());
		// Coordinates are written as decimal strings, which initData reads back with
		// Double.parseDouble.
		requestParams.put("bd_lat", String.valueOf(latitude));
		requestParams.put("bd_lng", String.valueOf(longitude));
		requestParams.put("isGroup", String.valueOf(isGroup));
		requestParams.put("address",
				addressEdit.getText().toString().trim());// 地址

		// Written as "id,display", which the reader splits at ','; the province is left out when
		// no region code is set.
		if (!TextUtils.isEmpty(provinceId)) {
			requestParams.put("province",
					provinceId + "," + cityEdit.getText().toString());
		}
		requestParams.put("city", cityId);
		requestParams.put("country", country);

		if (!TextUtils.isEmpty(exId)) {
			requestParams.put("exid",
					exId + ","
							+ exidEdit.getText().toString());
			// 封装自定义项EditText的下的数据
			StringBuilder definedEdit = new StringBuilder();
			// edit entry: "fieldId,,text" items joined by ";;" with the last separator cut, so
			// fields 7 "abc" and 9 "x" give "7,,abc;;9,,x". Empty boxes are skipped.
			for (Map.Entry<Integer, EditText> entry : definedEditTexts
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
					definedEdit.append(entry.getKey());
					definedEdit.append(",,");    // 用,,拼接id和输入数据
					definedEdit.append(entry.getValue().getText().toString().trim());
					definedEdit.append(";;");    // 用;;拼接自定义项
				}
			}
			if (!TextUtils.isEmpty(definedEdit.toString())) {
				requestParams.put("edit", definedEdit.substring(0,
						definedEdit.lastIndexOf(";;")));
			}
			// 封装必填项EditText的下的数据
			StringBuilder necessaryEdit = new StringBuilder();
			// normaledit keeps its trailing ";;", so even one item contains the separator
			// bindFields looks for. customer_type is left out because its ids and text go into
			// normalvalue.
			for (Map.Entry<String, EditText> entry : editTextByNameMap
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
					if (!"customer_type".equals(entry.getKey())) {
                        necessaryEdit.append(entry.getKey());
                        necessaryEdit.append(",,");    // 用,,拼接id和输入数据
                        necessaryEdit.append(entry.getValue().getText().toString().trim());
                        necessaryEdit.append(";;");    // 用;;拼接自定义项
                    }
				}
			}
			if (!TextUtils.isEmpty(necessaryEdit.toString())) {
				requestParams.put("normaledit",
						necessaryEdit.toString());
			}
			// 封装自定义项spinner的下的数据
			StringBuilder definedSpinner = new StringBuilder();
			// value entry: "fieldId,,storedValue,,boxText" items, so field 5 storing "3" and
			// showing "Red" becomes "5,,3,,Red". initDefinedViews shows index 2 and stores index
			// 1.
			for (Map.Entry<Integer, String> entry : definedValues
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					definedSpinner.append(entry.getKey());
					definedSpinner.append(",,"); // 用,,拼接id和输入数据
					definedSpinner.append(entry.getValue());
					definedSpinner.append(",,"); // 用,,拼接id和输入数据
					definedSpinner
							.append(definedEditTexts.get(entry.getKey()).getText().toString());
					definedSpinner.append(";;"); // 用;;拼接自定义项
				}
			}
			if (!TextUtils.isEmpty(definedSpinner.toString())) {
				requestParams.put("value", definedSpinner.substring(0,
						definedSpinner.lastIndexOf(";;")));
			}
			// 封装必填项spinner的下的数据
			StringBuilder necessarySpinner = new StringBuilder();
			// normalvalue entry: "name,,id,,text" items, each ended by ",,,". Every cs_type level
			// carries the full customer_type text with "|" turned into ";;", which bindFields
			// turns back; cs_type "1,2" with text "T" gives "cs_type,,1,2,,T,,,".
			for (Map.Entry<String, String> entry : fieldValues
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					if ("cs_type".equals(entry.getKey()) || "cs_type2".equals(entry.getKey()) || "cs_type3".equals(entry.getKey())) {
						necessarySpinner.append(entry.getKey());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(entry.getValue());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(editTextByNameMap.get("customer_type").getText().toString().replaceAll("\\|", ";;"));
						necessarySpinner.append(",,,");
					} else {
						necessarySpinner.append(entry.getKey());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner.append(entry.getValue());
						necessarySpinner.append(",,"); // 用,,拼接id和输入数据
						necessarySpinner
								.append(editTextByNameMap.get(entry.getKey()).getText().toString());// spinner文字
						necessarySpinner.append(",,,");
					}
				}
			}
			if (!TextUtils.isEmpty(necessarySpinner.toString())) {
				requestParams.put("normalvalue",
						necessarySpinner.toString());
			}
			// 封装自定义项图片数据
			StringBuilder imageValue  = new StringBuilder();
			// imagevalue entry: "fieldId,url" items joined by ";;", the last separator cut.
			for (Map.Entry<Integer, String> entry : definedTextMap
					.entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					imageValue.append(entry.getKey());
					imageValue.append(",");
					imageValue.append(entry.getValue());
                    imageValue.append(";;");
				}
			}
			if (!TextUtils.isEmpty(imageValue.toString())) {
				requestParams.put("imagevalue", imageValue
						.substring(0, imageValue.lastIndexOf(";;")));
			}
			// 封装Bitmap图片数据
			StringBuilder bitmapValue = new StringBuilder();
			// bitmap entry: "fieldId:id1,id2" per field using each bean's id, fields joined by
			// ";;", e.g. "12:a,b;;14:c".
			for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app
					.getBitmapMap().entrySet()) {
				if (entry.getValue().size() != 0) {
					bitmapValue.append(entry.getKey());
					bitmapValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						String bitmapName = entry.getValue().get(j).getId();
						if (j != entry.getValue().size() - 1) {
							bitmapValue.append(bitmapName);
							bitmapValue.append(",");
						} else {
							bitmapValue.append(bitmapName);
							bitmapValue.append(";;");
						}
					}
				}
			}
			if (!TextUtils.isEmpty(bitmapValue.toString())) {
				requestParams.put("bitmap", bitmapValue.substring(0,
						bitmapValue.lastIndexOf(";;")));
			}
			// 封装文件数据
			StringBuilder fileValue = new StringBuilder();
			// file entry: the same shape with file paths; files no longer on disk are skipped.
			for (Map.Entry<Integer, List<UploadFileBean>> entry : app
					.getFileMap().entrySet()) {
				if (entry.getValue().size() != 0) {
					fileValue.append(entry.getKey());
					fileValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						File file = entry.getValue().get(j).getFile();      // 文件
						if (file.exists()) {
							if (j != entry.getValue().size() - 1) {
								fileValue.append(file.getPath());
								fileValue.append(",");
							} else {
								fileValue.append(file.getPath());
								fileValue.append(";;");
							}
						}
					}
				}
			}
			if (!TextUtils.isEmpty(fileValue.toString())) {
				requestParams.put("file", fileValue.substring(0,
						fileValue.lastIndexOf(";;")));
			}
			// 封装录音数据
			StringBuilder voiceValue = new StringBuilder();
			// voice entry: items "id duration" separated by ',' within a field, fields joined by
			// ";;".
			for (Map.Entry<Integer, List<UploadVoiceBean>> entry : app
					.getVoiceMap().entrySet()) {
				if (entry.getValue().size() != 0) {
					voiceValue.append(entry.getKey());
					voiceValue.append(":");
					for (int j = 0; j < entry.getValue().size(); j++) {
						if (j != entry.getValue().size() - 1) {
							voiceValue.append(entry.getValue().get(j).getId());
							voiceValue.append(" ");
							voiceValue.append(entry.getValue().get(j).getDurtion());
							voiceValue.append(",");
						} else {
							voiceValue.append(entry.getValue().get(j).getId());
							voiceValue.append(" ");
							voiceValue.append(entry.getValue().get(j).getDurtion());
							voiceValue.append(";;");
						}
					}
				}
			}
			if (!TextUtils.isEmpty(voiceValue.toString())) {
				requestParams.put("voice",
						voiceValue.substring(0, voiceValue.lastIndexOf(";;")));
			}
			// 封装联系人数据
			if (contacts.size() != 0) {
				// Contacts are stored as the concatenation of each contact's toString; bindFields
				// parses them back.
				StringBuilder contactStr = new StringBuilder();
				for (ContactInfoBean contact : contacts) {
					contactStr.append(contact.toString());
				}
				requestParams.put("contacts", contactStr.toString());
			}
			// 封装客户图片数据
			StringBuffer head = new StringBuffer();
			// Pending logo ids joined by commas, e.g. "a,b", written as customerBitmap.
			for (int i = 0; i < app.getCustomerBitmaps().size(); i++) {
				// The ids are sent comma-joined, e.g. "a,b".
				String bitmapName = app.getCustomerBitmaps().get(i).getId();
				head.append(bitmapName);
				head.append(",");
			}
			if (!TextUtils.isEmpty(head)) {
				requestParams.put("customerBitmap", head.substring(0, head.lastIndexOf(",")));
			}
		}

		// 草稿数据格式：20|标题|系统时间|参数集
		String draftsValue = 20 + "|"
				// 草稿箱列表项将要显示的名字
				+ nameLabel.getText().toString()
				// 系统时间
				+ "|" + AppUtils.getDateHourMinute()
				+ "|"
				// requestParams中的参数集
				+ requestParams.toString();
		// 将草稿数据写入本地草稿文件
		if (FileUtils.appendRecord(context,
				mSharedPreferencesHelper.getString("user_id"),
				draftsValue)) {
			// The record is appended under the user_id from preferences. The toast appears only
			// when appendRecord reports success, but the screen finishes either way.
			ToastCompat.makeToast(context,
					R.string.drafts_saved_hint,
					Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 必填项输入验证
	 *
	 * @return 通过：true；不通过：false
	 */
	private boolean validateInput() {
		// Checks in order and stops at the first failure: name, address, a position (only outside
		// edit mode, when the address was not typed and both coordinates are 0), province code,
		// type, then required custom fields and required system fields through DefinedFieldViews.
		// In modes 0 and 1 the name and address messages include the modelname preference.
		if (TextUtils.isEmpty(nameEdit.getText()
				.toString().trim())) {
			if (mode == 0 || mode == 1)
			{
				ToastCompat.makeToast(context, getString(R.string.please_edit)
						+ mSharedPreferencesHelper.getString("modelname")
						+ getString(R.string.customer_name), Toast.LENGTH_SHORT).show();
			} else {
				ToastCompat.makeToast(context,
						getString(R.string.customer_add_name_hint), Toast.LENGTH_SHORT).show();
			}
			nameEdit.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(addressEdit.getText()
				.toString().trim())) {
			if (mode == 0 || mode == 1)
			{
				ToastCompat.makeToast(context, getString(R.string.please_edit)
						+ mSharedPreferencesHelper.getString("modelname")
						+ getString(R.string.customer_address), Toast.LENGTH_SHORT).show();
			} else {
				ToastCompat.makeToast(context,
						getString(R.string.customer_add_address_notice), Toast.LENGTH_SHORT).show();
			}
			addressEdit.requestFocus();
			return false;
		} else if (mode != 1 && (!addressEdited) && latitude == 0 && longitude == 0) {
			ToastCompat
					.makeToast(context,
							getString(R.string.customer_add_address_error), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (TextUtils.isEmpty(provinceId)) {
			ToastCompat.makeToast(context, getString(R.string.customer_add_city_hint),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(exId)) {
			ToastCompat.makeToast(context, getString(R.string.customer_add_exid_hint),
					Toast.LENGTH_SHORT).show();
			return false;
		} else return DefinedFieldViews.checkRequiredFields(context, 0, definedBeans, app, definedEditTexts, definedValues, "", -1, 0) &&
				DefinedFieldViews.validateRequiredFields(0, context, listOne, editTextByNameMap, fieldValues, contacts, mode, app);
	}

	/**
	 * 连接所选ID值
	 *
	 * @return 以逗号分隔的ID值
	 */
	public String joinSelectedIds() {
		// Joins attachIds with commas, or returns "" when empty. Used after addLogoParams, so with
		// attachIds [a, b, c] and pending logos a and c the result is "b", the logo removed by the
		// user.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < attachIds.size(); i++) {
			ids.append(attachIds.get(i));
			ids.append(",");
		}
		if (!TextUtils.isEmpty(ids.toString())) {
			return ids.substring(0, ids.lastIndexOf(","));
		}
		return "";
	}
	
	/**
	 * 获取联系方式集合
	 *
	 * @return 联系方式集合
	 */
	public List<ContactInfoBean> getContacts() {
		return contacts;
	}

	@Override
	protected void initView() {
		// The window is stretched to full size and the status bar tinted with the list title
		// colour.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
        nameLabel = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
		submitButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findViewById(R.id.customer_add_et_name);
        addressEdit = (EditText) findViewById(R.id.customer_add_et_address);
        exidEdit = (EditText) findViewById(R.id.customer_add_et_exid);
        cityEdit = (EditText) findViewById(R.id.customer_add_et_city);
        cityLayout = (TextInputLayout) findViewById(R.id.customer_add_til_city);
        exidLayout = (TextInputLayout) findViewById(R.id.customer_add_til_exid);
        containerLayout = (LinearLayout) findViewById(R.id.customer_add_ll_must);
        secondContainer = (LinearLayout) findViewById(R.id.customer_add_ll_nomust);
        thirdContainer = (LinearLayout) findViewById(R.id.customer_add_ll_nomust_show);
        addressLabel = (TextView) findViewById(R.id.customer_add_tv_name_check);
        mustTextView = (TextView) findViewById(R.id.customer_add_tv_must_text);
        leftTagView = (TextView) findViewById(R.id.customer_add_tv_must_line);
        countView = (TextView) findViewById(R.id.customer_add_tv_nomust_line);
        modifyAddressIcon = (ImageView) findViewById(R.id.customer_add_iv_motify_address);
        firstIcon = (ImageView) findViewById(R.id.customer_add_iv_scan);

		// The scroll view takes focus before its children and requests focus on touch, so tapping
		// outside an input moves focus away from it; returning false lets the touch still scroll.
		ScrollView scrollView = (ScrollView) findViewById(R.id.customer_add_sv);
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener((v, event) -> {
			v.requestFocusFromTouch();
			return false;
		});

		submitButton.setText(R.string.post);
		backView.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// Only views present in every mode are wired here; initData wires the locate and scan
		// icons per mode and hides them in edit mode.
		backView.setOnClickListener(new ActivityClickListener(this));
		submitButton.setOnClickListener(new ActivityClickListener(this));
        cityLayout.setOnClickListener(new ActivityClickListener(this));
        exidLayout.setOnClickListener(new ActivityClickListener(this));
        addressLabel.setOnClickListener(new ActivityClickListener(this));
	}

	/**
	 * 判断联系方式中是否存在该联系内容
	 *
	 * @return 存在：true；不存在：false
	 */
	private boolean containsContact(String phone) {
        // Compares the argument with each contact's name field; true when at least one contact has
        // exactly that name.
        int size = 0;
        for (int i = 0; i < contacts.size(); i++) {
            if (phone.equals(contacts.get(i).name)) {
                size++;
            }
        }
		return size > 0;
	}

	/**
	 * 获取城市列表
	 */
	private void requestCityInfo(final String provinceName, final String cityName, final String companyName, final int type) {
        // Fetches the full region tree, caches the raw reply under "provincetype" so selectRegion
        // can match locally next time, then applies the match. Without network nothing happens and
        // the region stays as it was. The third argument is matched at district level.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams rp = new RequestParams();
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            rp.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(context);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.provinceAllUrl,
                    cookieSpecBase.formatCookies(cookieStore.getCookies()), rp,
                    null, new JsonHttpResponseHandler(this.context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(CustomerAddActivity.this.context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    SelectCityNode node = JsonDataParser.parseCityTree(response.toString());
                                    if (node != null) {
                                        mSharedPreferencesHelper.putString("provincetype", response.toString());
                                        setRegionFromNode(provinceName, cityName, companyName, node, type);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
	}

	@Override
	protected void initData() {
		// Sets up the shared helpers and the GeoCoder listener before the mode switch, because
		// several modes start a geocode right away.
		instance = this;
		app = (IDaoweiApplication) getApplication();
		dialogHelper = new LocationHelper(getApplicationContext(), app, null);
		//缓存路径
		imageDir = new File(FileUtils.getImageDir());
		ocrHelper = new AppConfig(mContext, getString(com.pelvelix.idaoweiv7.R.string.gardanex_key));
		addressWatcher = new AddressTextWatcher();
		// 地址查询 创建 geoCoder 实例
		geoCoder = GeoCoder.newInstance();
		// 地址查询 设置查询结果监听者
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// 地址查询 对地理编码结果或反地理编码结果的响应
				AppUtils.dismissDialog(mProgressDialog);
				// Failure. In status 0 the map picker opens once per resume, at the cached
				// location or else the current coordinates; in any other status submit is enabled
				// again and an address error toast is shown.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (geocodeStatus == 0) {
						if (addressEdited2) {
							addressEdited2 = false;
							Intent mapIntent = new Intent(mContext, SelectLocationActivity.class);
							BDLocation location = app.getLocation();
							mapIntent.putExtra("lat", location == null ? latitude : location.getLatitude());
							mapIntent.putExtra("lng", location == null ? longitude : location.getLongitude());
							startActivityForResult(mapIntent, 0x15);
						}
					} else {
						// 提示地址异常
						submitButton.setEnabled(true);
						ToastCompat.makeToast(mContext, com.pelvelix.idaoweiv7.R.string.customer_add_address_error_notice, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Success: the point is converted with toGcj and stored, then handled
					// according to geocodeStatus.
					CoordinatePair coordinatePair = BdCoordConverter.toGcj(result.getLocation().latitude, result.getLocation().longitude);
					latitude = coordinatePair.getLatitude();
					longitude = coordinatePair.getLongitude();
					if (geocodeStatus == 0) {
						// 启动到地图
						Intent intent = new Intent(mContext, SelectLocationActivity.class);
						intent.putExtra("lat", latitude);
						intent.putExtra("lng", longitude);
						// 0x15 equals 21, so the picked point comes back through the map branch of
						// onActivityResult.
						startActivityForResult(intent, 0x15);
					} else if (geocodeStatus == 1) {
						// 地址已转换为经纬度 继续根据经纬度请求获取省市区
						submitButton.setEnabled(true);
						// Status 1 comes from submit: the server turns the point into an address
						// text and then saves (mode 1).
						requestAddressByLocation(latitude, longitude, 1);
					} else if (geocodeStatus == 2 && !submitting) {
						// Status 2 reverse-geocodes the unconverted result point to pick the
						// region, unless the region is locked. Status 3 stops after storing the
						// coordinates.
						geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
								.location(new LatLng(result.getLocation().latitude, result.getLocation().longitude)).radius(500));
					}
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 反地址查询 对地理编码结果或反地理编码结果的响应
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// A failed reverse geocode clears the region unless it is locked; a successful
					// one matches the returned names.
					clearFormFields();
				} else {
					selectRegion(result.getAddressDetail().province, result.getAddressDetail().city, result.getAddressDetail().district, 0);
				}
			}
		});
		Intent intent = getIntent();
		//mode=0 正常新建
		mode = intent.getIntExtra("flag", 0);
		// Each case fills the base fields for its mode; only modes 1 and 4 load the form here, the
		// others wait for a type pick.
		switch (mode) {
			case 1:
				//1 修改
				nameLabel.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.motify) + mSharedPreferencesHelper.getString("modelname"));
				// Edit mode hides the locate and scan icons and never wires them.
				modifyAddressIcon.setVisibility(View.GONE);
				firstIcon.setVisibility(View.GONE);
				// 修改客户数据回显
				customerInfo = (CustomerInfoBean) intent.getSerializableExtra("bean");
				// Edit mode copies the base fields from the bean, shows the province once when it
				// equals the city, and loads the form for the saved type straight away.
				nameEdit.setText(customerInfo.customer_name);
				addressEdit.setText(customerInfo.address);
				cityId = customerInfo.city_id;
				provinceId = customerInfo.province_id;
				country = customerInfo.country_id;
				if (customerInfo.province_name.equals(customerInfo.city_name)){
					cityEdit.setText(customerInfo.province_name + customerInfo.country_name);
				}else{
					cityEdit.setText(customerInfo.province_name + customerInfo.city_name + customerInfo.country_name);
				}
				exId = customerInfo.ex_id;
				isGroup = customerInfo.isGroup == 1;
				exidEdit.setText(customerInfo.ex_name);
				latitude = customerInfo.cs_lat;
				longitude = customerInfo.cs_lng;
				if (isGroup) {
					loadDefinedGroups();
				} else {
					loadDefinedFields();
				}
				break;
			case 2:
				//2 销售线索
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				salesClueInfo = (SalesClueInfoBean) intent.getSerializableExtra("bean");
				nameEdit.setText(salesClueInfo.comp_name);
				addressEdit.setText(salesClueInfo.address);
				provinceId = salesClueInfo.province;
				cityId = salesClueInfo.city;
				country = salesClueInfo.country_id;
				if (salesClueInfo.provinceName.equals(salesClueInfo.cityName)){
					cityEdit.setText(salesClueInfo.provinceName + salesClueInfo.countryName);
				}else{
					cityEdit.setText(salesClueInfo.provinceName + salesClueInfo.cityName + salesClueInfo.countryName);
				}
				// A contact is made only when name, title and phone are all present; the phone is
				// passed in two places of the constructor.
				if (!TextUtils.isEmpty(salesClueInfo.name) && !TextUtils.isEmpty(salesClueInfo.title) && !TextUtils.isEmpty(salesClueInfo.phone)) {
					// 主要联系人处理
					contacts.add(new ContactInfoBean("", salesClueInfo.phone, "", AppUtils.getDateTime(), "", salesClueInfo.name, "", "", "", salesClueInfo.title, "", "", "", "",
							"", salesClueInfo.phone, "", "", salesClueInfo.department, "", "", "", "", "", "", 0, ""));
				}
				// 地址查询
				addressEdit.addTextChangedListener(addressWatcher);
				// With an address, a geocode in status 2 supplies coordinates; a province code
				// from the clue locks the region first, so only the coordinates change.
				if (!TextUtils.isEmpty(salesClueInfo.address)) {// 根据地址查询省市区经纬度
					if (!TextUtils.isEmpty(provinceId)) {
						submitting = true;
					}
					geocodeStatus = 2;
					geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(addressEdit.getText().toString().trim()));
				}
				break;
			case 4:
				//4 草稿跳转
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				// 草稿数据转换回显
				// Typed text may hold '|', '&' or '=': field 3 runs to the end of the record, pairs
				// are split only before a key that saveDraft writes, and each at its first '='.
				String[] arr = intent.getStringExtra("data").split("\\|", 4);
				nameLabel.setText(arr[1]);
				extraPairs = arr[3].split("&(?=(name|bd_lat|bd_lng|isGroup|address|province|city|country|exid|edit|normaledit|value|normalvalue|imagevalue|bitmap|file|voice|contacts|customerBitmap)=)");
				String[] datas;
				for (String s : extraPairs) {
					datas = s.split("=", 2);
					// Pairs without '=' are ignored.
					if (datas.length == 2) {
						// exid holds "id,name": the id becomes both exId and draftKey and the name
						// goes into the type box.
						if ("exid".equals(datas[0])) {
							draftKey = datas[1].split(",")[0];
							exId = datas[1].split(",")[0];
							exidEdit.setText(datas[1].split(",")[1]);
						} else if ("name".equals(datas[0])) {
							nameEdit.setText(datas[1]);
						} else if ("address".equals(datas[0])) {
							addressEdit.setText(datas[1]);
						} else if ("province".equals(datas[0])) {
							// province holds "id,display"; only the code and the box text are
							// restored, while city and country come from their own keys.
							provinceId = datas[1].split(",")[0];
							cityEdit.setText(datas[1].split(",")[1]);
						} else if ("city".equals(datas[0])) {
							cityId = datas[1];
						} else if ("country".equals(datas[0])) {
							country = datas[1];
						} else if ("bd_lat".equals(datas[0])) {
							latitude = Double.parseDouble(datas[1]);
						} else if ("bd_lng".equals(datas[0])) {
							longitude = Double.parseDouble(datas[1]);
						} else if ("isGroup".equals(datas[0])) {
							isGroup = Boolean.parseBoolean(datas[1]);
						}
					}
				}
				// The form is loaded only when the draft saved a type; its values are applied
				// later by initDefinedViews and bindFields.
				if (!TextUtils.isEmpty(exId)) {
					//加载自定义项
					if (isGroup) {
						loadDefinedGroups();
					} else {
						loadDefinedFields();
					}
				}
				break;
			case 6:
				//6 工作流跳转
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				dataMode = intent.getIntExtra("type", 0);
				nodeInfo = (GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
				procedureId = intent.getStringExtra("procedure_id");
				logId = getIntent().getStringExtra("log_id");
				dataId = getIntent().getStringExtra("data_id");
				// The same node test as in saveCustomer; when it holds, the submit button reads as
				// a next step.
				if (!TextUtils.isEmpty(nodeInfo.other_obj.needGroup) && !",".equals(nodeInfo.other_obj.needGroup) ||
						nodeInfo.needAllot != null ||
						nodeInfo.allinone.needInvalidUser != null ||
						nodeInfo.is_relate_customer==1 ||
						nodeInfo.is_relate_project==1) submitButton.setText(com.pelvelix.idaoweiv7.R.string.next_step);
				// 得到任务节点有值的区域和地址
				boolean hasLocation = false;
				boolean isArea = false;
				// Task entries of type 1 are base fields. With preset 2 the value, or the id for
				// areas, is taken as is; otherwise it comes from exts.fielddata. An address starts
				// a geocode in status 3, which only stores coordinates, and an area holds
				// "province,city[,district]" codes.
				if (nodeInfo.other_obj.task.size() != 0) {
					for (int i = 0; i < nodeInfo.other_obj.task.size(); i++) {
						if (nodeInfo.other_obj.task.get(i).type == 1) {
							if (nodeInfo.other_obj.task.get(i).preset == 2) {
								switch (nodeInfo.other_obj.task.get(i).name) {
									case "customer_name":
										String name = nodeInfo.other_obj.task.get(i).value;
										nameEdit.setText(name);
										break;
									case "address":
										String address = nodeInfo.other_obj.task.get(i).value;
										if (TextUtils.isEmpty(address)) {
											break;
										}
										// 地址
										addressEdit.setText(address);
										addressEdit.addTextChangedListener(addressWatcher);
										geocodeStatus = 3;
										geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(address));
										hasLocation = true;
										break;
									case "area":
										String exids = nodeInfo.other_obj.task.get(i).id;
										isArea = true;
										if (!TextUtils.isEmpty(exids) && exids.contains(",")) {
											String[] areaids = exids.split(",");
											provinceId = areaids[0];
											cityId = areaids[1];
											if (areaids.length > 2) {
												country = areaids[2];
											}
											// A preset area shows the task text directly and locks
											// the region.
											cityEdit.setText(nodeInfo.other_obj.task.get(i).value);
											submitting = true;
										}
										break;
								}
							} else {
								switch (nodeInfo.other_obj.task.get(i).name) {
									case "customer_name":
										String name = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										nameEdit.setText(name);
										break;
									case "address":
										String address = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										if (TextUtils.isEmpty(address)) {
											break;
										}
										// 地址
										addressEdit.setText(address);
										addressEdit.addTextChangedListener(addressWatcher);
										geocodeStatus = 3;
										geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(address));
										hasLocation = true;
										break;
									case "area":
										String exids = nodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
										isArea = true;
										if (!TextUtils.isEmpty(exids) && exids.contains(",")) {
											String[] areaids = exids.split(",");
											provinceId = areaids[0];
											cityId = areaids[1];
											if (areaids.length > 2) {
												country = areaids[2];
											}
											// A non-preset area is matched by exact code (mode 1);
											// a successful match locks the region.
											selectRegion(provinceId, cityId, country, 1);
										}
										break;
								}
							}
						}
					}
				}
				// 取当前位置
				if (!hasLocation) {
					// Without a task address: a location under five minutes old fills position,
					// region (unless an area was given) and address; otherwise location starts if
					// permitted, else permissions are requested with code 35, whose grant starts
					// it.
					if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
						// 经纬度
						BDLocation location = app.getLocation();
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						// 省市区
						if (!isArea) {
							selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
						}
						// 地址
						String address = LocationRecord.formatAddress(location);
						if (!TextUtils.isEmpty(address)) {
							addressEdit.removeTextChangedListener(addressWatcher);
							addressEdit.setText(address);
							addressEdit.addTextChangedListener(addressWatcher);
						}
					} else if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
						refreshLayout();
					} else {
						PermissionUtils.requestPermissions(this, mContext, 2, 35);
					}
				}
				break;
			case 7:
				//7 客户线索
				nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				customerClueInfo = (CustomerClueInfoBean) intent.getSerializableExtra("bean");
				nameEdit.setText(customerClueInfo.name);
				addressEdit.setText(customerClueInfo.address);
				provinceId = customerClueInfo.province_id;
				cityId = customerClueInfo.city_id;
				country = customerClueInfo.country_id;
				// Customer clues carry a ready area text, shown as is instead of joined names.
				cityEdit.setText(customerClueInfo.area_info);
				// A contact is made only when leader and tele1 are present; tele2 fills another
				// slot of the constructor.
				if (!TextUtils.isEmpty(customerClueInfo.leader) && !TextUtils.isEmpty(customerClueInfo.tele1)) {
					// 主要联系人处理
					contacts.add(new ContactInfoBean("", customerClueInfo.tele1, "", AppUtils.getDateTime(), "", customerClueInfo.leader, "", "", "",
							mContext.getString(com.pelvelix.idaoweiv7.R.string.customer_clue_add_leader), "", "", "", "",
							"", customerClueInfo.tele2, "", "", "", "", "", "", "", "", "", 0, ""));
				}
				// 地址查询
				addressEdit.addTextChangedListener(addressWatcher);
				if (!TextUtils.isEmpty(customerClueInfo.address)) {// 根据地址查询省市区经纬度
					if (!TextUtils.isEmpty(provinceId)) {
						submitting = true;
					}
					geocodeStatus = 2;
					geoCoder.geocode(new GeoCodeOption().city(cityEdit.getText().toString()).address(addressEdit.getText().toString().trim()));
				}
				break;
			default:
				//0 正常新建 及其他
				if (mode == 0) {
					nameLabel.setText(mContext.getString(com.pelvelix.idaoweiv7.R.string.customer_create) + mSharedPreferencesHelper.getString("modelname"));
				} else {
					nameLabel.setText(com.pelvelix.idaoweiv7.R.string.customer_add_title);
				}
				modifyAddressIcon.setOnClickListener(new ActivityClickListener(this));
				firstIcon.setOnClickListener(new ActivityClickListener(this));
				// Same location sequence as workflow mode, applied to modes 0, 3, 5 and any other
				// value.
				if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
					// 经纬度
					BDLocation location = app.getLocation();
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// 省市区
					selectRegion(location.getProvince(), location.getCity(), location.getDistrict(), 0);
					// 地址
					String address = LocationRecord.formatAddress(location);
					if (!TextUtils.isEmpty(address)) {
						addressEdit.removeTextChangedListener(addressWatcher);
						addressEdit.setText(address);
						addressEdit.addTextChangedListener(addressWatcher);
					}
				} else if (EasyPermissions.hasPermissions(this, PermissionUtils.locationPhoneStoragePermissions)) {
					refreshLayout();
				} else {
					PermissionUtils.requestPermissions(this, mContext, 2, 35);
				}
				break;
		}
	}

    public void setContacts(List<ContactInfoBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * 根据图片识别内容并更新UI
     *
     * @param bitmap 图片
     */
    private void recognizeBitmap(final Bitmap bitmap) {
        // Needs network because recognition may call out; the work runs on a new thread and the
        // result returns through handler.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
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
        // Pending logos whose id is not in attachIds are new and are compressed to JPEG quality 80
        // under fileName + "customer_logo" + index, e.g. "p_task_customer_logo2". Beans without a
        // bitmap are skipped. Logos already on the customer are not uploaded again.
        for (int i = 0; i < app.getPendingBitmaps().size(); i++) {
            UploadBitmapBean item = app.getPendingBitmaps().get(i);
            if (!attachIds.contains(item.getId())) {
                Bitmap itemBitmap = item.getBitmap();
                if (itemBitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    itemBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    ByteArrayInputStream pics = new ByteArrayInputStream(outputStream.toByteArray());
                    params.put(fileName + "customer_logo" + i, pics, System.currentTimeMillis() + ".jpg");
                }
            } else {
                // This consumes the id from attachIds; addCustomerParams restores the list
                // afterwards.
                attachIds.remove(item.getId());
            }
        }
    }


    /**
     * 同名客户提示
     */
    private void showNoticeDialog(List<CustomerBean> list, final int type, int count) {
        // Lists similar customers. Type 0 comes from the submit check and its confirm continues
        // the submission; type 1 comes from the name check, shows the total in the title and hides
        // the content, cancel button and lines, so confirm only closes it.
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

        if (type == 1) {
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
                if (type == 0) {
                    if (mode == 6) {
                        // Same decision as in saveCustomer written as nested tests: a needGroup
                        // other than empty or ",", or any other requirement, leads to
                        // GuaranteeAddTaskNextActivity.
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
                                intent.putExtra("type", dataMode);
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
                            intent.putExtra("type", dataMode);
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
        // Posts operateCusUserUrl for this customer and the current user_id, after starting
        // TrackUploadService with its own pointtype. A result-ok reply opens CustomerInfoActivity
        // for that customer.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            //记录轨迹开始
            Intent startIntent = new Intent(context, TrackUploadService.class);
            startIntent.putExtra("pointtype", 52);
            startService(startIntent);
            params.put("type", "1");
            params.put("customer_id_str", bean.customer_id);
            params.put("user_id_str", mSharedPreferencesHelper.getString("user_id"));
            params.put("is_check_customer", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase mCookieSpec = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.operateCusUserUrl, mCookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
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
                    AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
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
        // Replaces the duplicate dialog with a confirmation built from three notice strings and
        // the modelname preference. Confirm calls operateCustomer for the bean; cancel only
        // closes.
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
     * Builds the custom field views and fills them in from the customer info, the saved
     * draft entries or the task nodes, depending on the mode. Draft entries are "key=value"
     * pairs whose value holds one or more ";;"-separated items.
     */
    private void initDefinedViews(Map<Integer, DefinedBean> map, LinearLayout layout) {
        // buildFormViews first creates the views and fills the id maps, so the lookups below find
        // every field. Fields are then handled by ftype: 1 to 4 plain text (last branch), 5 to 10
        // and 18 pickers, 11 to 14 media, 16 image, 26 and 27 person and department. Each fills
        // from customerInfo in edit mode when the type is unchanged, from extraPairs in mode 4
        // while draftKey equals exId, or from taskNodes in mode 6.
        DefinedFieldViews.buildFormViews(mContext, map, layout, definedEditTexts, definedLayoutMap, definedImageMap, definedTextMap);
        for (Map.Entry<Integer, DefinedBean> entry : map.entrySet()) {
            DefinedBean value = entry.getValue();
            int ftype = value.getFtype();
            int field_id = value.getField_id();
            if (ftype != 1 && ftype != 2 && ftype != 3 && ftype != 4) {
                if (ftype != 5 && ftype != 6 && ftype != 7 && ftype != 8 && ftype != 9 && ftype != 10 && ftype != 18) {
                    if (ftype != 11 && ftype != 12 && ftype != 13 && ftype != 14) {
                        if (ftype == 16) {
                            ImageView view = definedImageMap.get(field_id);
                            view.setOnClickListener(new ActivityClickListener(this));
                            // A relative URL gets the headphotosrc preference as prefix; the URL
                            // is also stored for the preview.
                            if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                                String url = JsonDataParser.getValueField(value.getFieldData());
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.startsWith("http")) {
                                        url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                    }
                                    mImageLoader.displayImage(url, view, ImageOptions.getDisplayOptions());
                                    definedTextMap.put(field_id, url);
                                    view.setOnClickListener(new ActivityClickListener(this));
                                }
                            } else if (mode == 4 && draftKey.equals(exId)) {
                                // Draft imagevalue items are "fieldId,url" as saveDraft writes
                                // them.
                                for (String pair : extraPairs) {
                                    String[] keyValue = pair.split("=", 2);
                                    if (keyValue.length == 2 && "imagevalue".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                // Each item must start with a numeric field id
                                                // before the first ",". An empty or non-numeric id
                                                // makes parseInt throw, and an item with no ","
                                                // makes the [1] index throw. The first matching item
                                                // wins.
                                                if (field_id == Integer.parseInt(item.split(",", 2)[0])) {
                                                    if (!TextUtils.isEmpty(item.split(",", 2)[1])) {
                                                        if (!item.split(",", 2)[1].startsWith("http")) {
                                                            item.split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc")
                                                                    + item.split(",", 2)[1];
                                                        }
                                                        mImageLoader.displayImage(item.split(",", 2)[1], view, ImageOptions.getDisplayOptions());
                                                        definedTextMap.put(field_id, item.split(",", 2)[1]);
                                                        view.setOnClickListener(new ActivityClickListener(this));
                                                    }
                                                    break;
                                                }
                                            }
                                            continue;
                                        }
                                        // Without ";;" the entry holds a single field, so the
                                        // whole value is one "id,url" item.
                                        if (field_id == Integer.parseInt(keyValue[1].split(",", 2)[0])
                                                && !TextUtils.isEmpty(keyValue[1].split(",", 2)[1])) {
                                            if (!keyValue[1].split(",", 2)[1].startsWith("http")) {
                                                keyValue[1].split(",", 2)[1] = mSharedPreferencesHelper.getString("headphotosrc")
                                                        + keyValue[1].split(",", 2)[1];
                                            }
                                            mImageLoader.displayImage(keyValue[1].split(",", 2)[1], view, ImageOptions.getDisplayOptions());
                                            definedTextMap.put(field_id, keyValue[1].split(",", 2)[1]);
                                            view.setOnClickListener(new ActivityClickListener(this));
                                        }
                                    }
                                }
                            }
                        } else if (ftype == 26 || ftype == 27) {
                            definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                            if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                                // Edit mode shows and stores the saved value as it is for person
                                // and department fields.
                                definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                                definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                            } else if (mode == 4 && draftKey.equals(exId)) {
                                for (String pair : extraPairs) {
                                    String[] keyValue = pair.split("=", 2);
                                    if (keyValue.length == 2 && "value".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                // Items are "fieldId,,value,,text": index 2 is shown
                                                // and index 1 stored, and the scan stops at the
                                                // first match.
                                                if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                                    definedEditTexts.get(field_id).setText(item.split(",,")[2]);
                                                    definedValues.put(field_id, item.split(",,")[1]);
                                                    break;
                                                }
                                            }
                                            continue;
                                        }
                                        if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                            definedEditTexts.get(field_id).setText(keyValue[1].split(",,")[2]);
                                            definedValues.put(field_id, keyValue[1].split(",,")[1]);
                                        }
                                    }
                                }
                            } else if (mode == 6 && taskNodes.size() != 0) {
                                for (int i = 0; i < taskNodes.size(); i++) {
                                    // Only type-2 task entries name custom fields, and their name
                                    // must parse as an integer field id, otherwise parseInt
                                    // throws. Type-1 entries never reach parseInt because && stops
                                    // at the type test.
                                    if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                        if (taskNodes.get(i).preset == 2) {
                                            // Preset 2 with ctype 0 stores the text itself;
                                            // another ctype stores the id and shows the value.
                                            // Without preset 2 the fielddata value is both shown
                                            // and stored.
                                            if (taskNodes.get(i).ctype == 0) {
                                                if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).value);
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                                definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                definedValues.put(field_id, taskNodes.get(i).id);
                                            }
                                        } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).exts.fielddata.getValue());
                                            definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                        if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                            if (ftype != 11 && ftype != 12) {
                                if (ftype == 13) {
                                    // Edit mode: attachments parsed from the field data's "value"
                                    // list become beans registered in app together with their
                                    // attach ids, so addCustomerParams can tell kept attachments
                                    // from new ones. The box shows the added text only when at
                                    // least one was found.
                                    List attachList = JsonUtils.parseNamedListFromString(value.getFieldData(), "value", AttachFileBean.class);
                                    List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                    List<String> attachIds = new ArrayList<>();
                                    for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                        AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                        voiceBeans.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
                                        attachIds.add(bean.getAttach_id());
                                    }
                                    if (voiceBeans.size() != 0) {
                                        app.setVoiceAttachIds(field_id, attachIds);
                                        app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                    }
                                } else if (ftype == 14) {
                                    List attachList = JsonUtils.parseNamedListFromString(value.getFieldData(), "value", AttachFileBean.class);
                                    List<UploadFileBean> fileBeans = new ArrayList<>();
                                    List<String> attachIds = new ArrayList<>();
                                    for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                        AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                        fileBeans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(),
                                                bean.getFilesize(), new File("http")));
                                        attachIds.add(bean.getAttach_id());
                                    }
                                    if (fileBeans.size() != 0) {
                                        app.setFileAttachIds(field_id, attachIds);
                                        app.setFileList(Integer.valueOf(field_id), fileBeans);
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                    }
                                }
                            } else {
                                List attachList = JsonUtils.parseNamedListFromString(value.getFieldData(), "value", AttachFileBean.class);
                                List<UploadBitmapBean> bitmapBeans = new ArrayList<>();
                                List<String> attachIds = new ArrayList<>();
                                for (int i = 0; attachList != null && i < attachList.size(); i++) {
                                    AttachFileBean bean = (AttachFileBean) attachList.get(i);
                                    // Pictures already on the server are kept as ids only, without
                                    // a bitmap; addCustomerParams uploads only beans that hold a
                                    // bitmap.
                                    bitmapBeans.add(new UploadBitmapBean(bean.getAttach_id(), null));
                                    attachIds.add(bean.getAttach_id());
                                }
                                if (bitmapBeans.size() != 0) {
                                    app.setPicAttachIds(field_id, attachIds);
                                    app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                }
                            }
                        } else if (mode == 4 && draftKey.equals(exId)) {
                            // Draft bitmap, file and voice entries share the shape
                            // "fieldId:item1,item2" with fields joined by ";;", as saveDraft
                            // writes them.
                            for (String pair : extraPairs) {
                                String[] keyValue = pair.split("=", 2);
                                if (keyValue.length == 2) {
                                    if ("bitmap".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List bitmapBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String path : item.split(":")[1].split(",")) {
                                                            // Images load asynchronously; each callback adds a
                                                            // bean to the list object handed to
                                                            // app.setBitmapList below, after that call has
                                                            // already run.
                                                            mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(),
                                                                    new ImageLoadingListener() {
                                                                @Override
                                                                public void onLoadingComplete(String imageUri, View loadedView,
                                                                        Bitmap loadedImage) {
                                                                    Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                                    if (syncBitmap != null) {
                                                                        UploadBitmapBean bitmapBean = new UploadBitmapBean(path,
                                                                                syncBitmap);
                                                                        bitmapBeans.add(bitmapBean);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onLoadingFailed(String imageUri, View failedView,
                                                                        FailReason reason) {
                                                                    ToastCompat.makeToast(CustomerAddActivity.this.mContext,
                                                                            com.pelvelix.idaoweiv7.R.string.load_pic_fail,
                                                                            Toast.LENGTH_SHORT).show();
                                                                }

                                                                @Override
                                                                public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                                @Override
                                                                public void onLoadingStarted(String imageUri, View startedView) {}
                                                            });
                                                        }
                                                    } else {
                                                        mImageLoader.loadImage("file://" + item.split(":")[1], ImageOptions.getLocalImageOptions(),
                                                                new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View loadedView,
                                                                    Bitmap loadedImage) {
                                                                Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                                if (syncBitmap != null) {
                                                                    UploadBitmapBean bitmapBean = new UploadBitmapBean(item.split(":")[1],
                                                                            syncBitmap);
                                                                    bitmapBeans.add(bitmapBean);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View failedView,
                                                                    FailReason reason) {
                                                                ToastCompat.makeToast(CustomerAddActivity.this.mContext,
                                                                        com.pelvelix.idaoweiv7.R.string.load_pic_fail,
                                                                        Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View startedView) {}
                                                        });
                                                    }
                                                    app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List bitmapBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String path : keyValue[1].split(":")[1].split(",")) {
                                                    mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(),
                                                            new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View loadedView,
                                                                Bitmap loadedImage) {
                                                            Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                            if (syncBitmap != null) {
                                                                UploadBitmapBean bitmapBean = new UploadBitmapBean(path,
                                                                        syncBitmap);
                                                                bitmapBeans.add(bitmapBean);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View failedView,
                                                                FailReason reason) {
                                                            ToastCompat.makeToast(CustomerAddActivity.this.mContext,
                                                                    com.pelvelix.idaoweiv7.R.string.load_pic_fail, Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View startedView) {}
                                                    });
                                                }
                                            } else {
                                                mImageLoader.loadImage("file://" + keyValue[1].split(":")[1], ImageOptions.getLocalImageOptions(),
                                                        new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                                                        Bitmap syncBitmap = CustomerAddActivity.this.mImageLoader.loadImageSync(imageUri);
                                                        if (syncBitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(keyValue[1]
                                                                    .split(":")[1], syncBitmap);
                                                            bitmapBeans.add(bitmapBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View failedView, FailReason reason) {
                                                        ToastCompat.makeToast(CustomerAddActivity.this.mContext,
                                                                com.pelvelix.idaoweiv7.R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View cancelledView) {}

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View startedView) {}
                                                });
                                            }
                                            app.setBitmapList(Integer.valueOf(field_id), bitmapBeans);
                                        }
                                    } else if ("file".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List<UploadFileBean> fileBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String path : item.split(":")[1].split(",")) {
                                                            File file = new File(path);
                                                            // File beans are rebuilt from paths, using the file
                                                            // name and FileUtils.formatFileSize for display.
                                                            fileBeans.add(new UploadFileBean(path, file.getName(),
                                                                    FileUtils.formatFileSize(file), file));
                                                        }
                                                    } else {
                                                        File file = new File(item.split(":")[1]);
                                                        fileBeans.add(new UploadFileBean(item.split(":")[1], file.getName(),
                                                                FileUtils.formatFileSize(file), file));
                                                    }
                                                    app.setFileList(Integer.valueOf(field_id), fileBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List<UploadFileBean> fileBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String path : keyValue[1].split(":")[1].split(",")) {
                                                    File file = new File(path);
                                                    fileBeans.add(new UploadFileBean(path, file.getName(),
                                                            FileUtils.formatFileSize(file), file));
                                                }
                                            } else {
                                                File file = new File(keyValue[1].split(":")[1]);
                                                fileBeans.add(new UploadFileBean(keyValue[1].split(":")[1], file.getName(),
                                                        FileUtils.formatFileSize(file), file));
                                            }
                                            app.setFileList(Integer.valueOf(field_id), fileBeans);
                                        }
                                    } else if ("voice".equals(keyValue[0])) {
                                        if (keyValue[1].contains(";;")) {
                                            for (String item : keyValue[1].split(";;")) {
                                                if (field_id == Integer.parseInt(item.split(":")[0])) {
                                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                                    List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                                    if (item.split(":")[1].contains(",")) {
                                                        for (String voice : item.split(":")[1].split(",")) {
                                                            // Each voice item is "id duration", split at the
                                                            // space.
                                                            voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0],
                                                                    voice.split(" ")[1]));
                                                        }
                                                    } else {
                                                        voiceBeans.add(new UploadVoiceBean(item.split(":")[1].split(" ")[0],
                                                                item.split(":")[1].split(" ")[1]));
                                                    }
                                                    app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                                }
                                            }
                                        } else if (field_id == Integer.parseInt(keyValue[1].split(":")[0])) {
                                            definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.added);
                                            List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                            if (keyValue[1].split(":")[1].contains(",")) {
                                                for (String voice : keyValue[1].split(":")[1].split(",")) {
                                                    voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
                                                }
                                            } else {
                                                voiceBeans.add(new UploadVoiceBean(keyValue[1].split(":")[1].split(" ")[0],
                                                        keyValue[1].split(":")[1].split(" ")[1]));
                                            }
                                            app.setVoiceList(Integer.valueOf(field_id), voiceBeans);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    definedLayoutMap.get(field_id).setOnClickListener(new ActivityClickListener(this));
                    // Edit mode: single choice (5, 6) with handle type 1 and the date and time
                    // types (8 to 10) show and store the saved value; handle type 2 with data
                    // starting "source" resolves names and ids from the source rows.
                    if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                        if (ftype != 5 && ftype != 6) {
                            if (ftype != 8 && ftype != 9 && ftype != 10) {
                                if (ftype == 7) {
                                    // Multi choice with handle type 1 also seeds the picker
                                    // selection, splitting the saved value on ';'.
                                    if (value.getHandle_type() == 1) {
                                        String fieldValue = JsonDataParser.getValueField(value.getFieldData());
                                        definedEditTexts.get(field_id).setText(fieldValue);
                                        definedValues.put(field_id, fieldValue);
                                        if (!TextUtils.isEmpty(fieldValue)) {
                                            ArrayList selected = new ArrayList<>();
                                            if (fieldValue.contains(";")) {
                                                Collections.addAll(selected, fieldValue.split(";"));
                                            } else {
                                                selected.add(fieldValue);
                                            }
                                            setSelectedMap(field_id, selected);
                                        }
                                    } else if (value.getHandle_type() == 2 && value.getData().startsWith("source")) {
                                        // data is "source:...:nameKeys:idKeys"
                                        String[] source = value.getData().split(":");
                                        // source[2] lists name keys, the first naming the display
                                        // column; source[3] lists id keys. Each row's ids are
                                        // joined with ',', rows with ';' and names with ','. Rows
                                        // {a:1, b:2} and {a:3, b:4} with id keys "a,b" store
                                        // "1,2;3,4".
                                        String nameKeys = source[2];
                                        String idKeys = source[3];
                                        String nameKey = nameKeys.contains(",") ? nameKeys.split(",")[0] : nameKeys;
                                        List idKeyList = new ArrayList<>();
                                        if (idKeys.contains(",")) {
                                            idKeyList.addAll(Arrays.asList(idKeys.split(",")));
                                        } else {
                                            idKeyList.add(idKeys);
                                        }
                                        List<Map<String, String>> rows = JsonDataParser.parseSourceData(
                                                JsonDataParser.getValueField(value.getFieldData()), nameKeys, idKeys);
                                        ArrayList<String> selectedIds = new ArrayList<>();
                                        ArrayList selectedNames = new ArrayList<>();
                                        for (int i = 0; rows != null && i < rows.size(); i++) {
                                            Map row = rows.get(i);
                                            StringBuilder builder = new StringBuilder();
                                            for (int keyIndex = 0; keyIndex < idKeyList.size(); keyIndex++) {
                                                builder.append((String) row.get(idKeyList.get(keyIndex)));
                                                builder.append(",");
                                            }
                                            selectedIds.add(builder.substring(0, builder.lastIndexOf(",")));
                                            selectedNames.add(row.get(nameKey));
                                        }
                                        // The selection maps are set even when no rows came back;
                                        // the box and value change only when at least one row did.
                                        setFromselectedMap(field_id, selectedIds);
                                        setFromnameselectedMap(field_id, selectedNames);
                                        if (selectedIds.size() != 0) {
                                            StringBuilder builder = new StringBuilder();
                                            for (int i = 0; i < selectedNames.size(); i++) {
                                                builder.append((String) selectedNames.get(i));
                                                builder.append(",");
                                            }
                                            String names = builder.substring(0, builder.lastIndexOf(","));
                                            StringBuilder builder1 = new StringBuilder();
                                            for (int i = 0; i < selectedIds.size(); i++) {
                                                builder1.append(selectedIds.get(i));
                                                builder1.append(";");
                                            }
                                            String ids = builder1.substring(0, builder1.lastIndexOf(";"));
                                            definedEditTexts.get(field_id).setText(names);
                                            definedValues.put(field_id, ids);
                                        }
                                    }
                                } else if (ftype == 18) {
                                    // The stored value becomes the first ';' part of data followed
                                    // by ",1,0", and the box shows the selected text.
                                    String data = value.getData();
                                    if (!TextUtils.isEmpty(data) && data.contains(";")) {
                                        definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.selected);
                                        definedValues.put(field_id, data.split(";")[0] + ",1,0");
                                    }
                                }
                            } else {
                                definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                                definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                            }
                        } else if (value.getHandle_type() == 1) {
                            definedEditTexts.get(field_id).setText(JsonDataParser.getValueField(value.getFieldData()));
                            definedValues.put(field_id, JsonDataParser.getValueField(value.getFieldData()));
                        } else if (value.getHandle_type() == 2 && value.getData().startsWith("source")) {
                            String[] source = value.getData().split(":");
                            String nameKeys = source[2];
                            String idKeys = source[3];
                            String nameKey = nameKeys.contains(",") ? nameKeys.split(",")[0] : nameKeys;
                            List<Map<String, String>> rows = JsonDataParser.parseSourceData(
                                    JsonDataParser.getValueField(value.getFieldData()), nameKeys, idKeys);
                            // A single choice takes only the first source row: its display column
                            // is shown and its id columns joined with ','.
                            if (rows != null && rows.size() != 0) {
                                Map<String, String> row = rows.get(0);
                                definedEditTexts.get(field_id).setText(row.get(nameKey));
                                List idKeyList = new ArrayList<>();
                                if (idKeys.contains(",")) {
                                    idKeyList.addAll(Arrays.asList(idKeys.split(",")));
                                } else {
                                    idKeyList.add(idKeys);
                                }
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < idKeyList.size(); i++) {
                                    builder.append(row.get(idKeyList.get(i)));
                                    builder.append(",");
                                }
                                String ids = builder.substring(0, builder.lastIndexOf(","));
                                definedValues.put(field_id, ids);
                            }
                        }
                    } else if (mode == 4 && draftKey.equals(exId)) {
                        for (String pair : extraPairs) {
                            String[] keyValue = pair.split("=", 2);
                            if (keyValue.length == 2 && "value".equals(keyValue[0])) {
                                if (keyValue[1].contains(";;")) {
                                    for (String item : keyValue[1].split(";;")) {
                                        if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                            definedEditTexts.get(field_id).setText(item.split(",,")[2]);
                                            definedValues.put(field_id, item.split(",,")[1]);
                                            // Handle type 1 seeds the multi-select list from the
                                            // ';'-split value and ends the scan. Handle type 2
                                            // seeds ids split on ';' and names split on ','.
                                            if (value.getHandle_type() == 1) {
                                                ArrayList selected = new ArrayList<>();
                                                if (item.split(",,")[1].contains(";")) {
                                                    Collections.addAll(selected, item.split(",,")[1].split(";"));
                                                } else {
                                                    selected.add(item.split(",,")[1]);
                                                }
                                                setSelectedMap(field_id, selected);
                                                break;
                                            }
                                            if (value.getHandle_type() == 2) {
                                                ArrayList ids = new ArrayList<>();
                                                ArrayList names = new ArrayList<>();
                                                if (item.split(",,")[1].contains(";")) {
                                                    Collections.addAll(ids, item.split(",,")[1].split(";"));
                                                } else {
                                                    ids.add(item.split(",,")[1]);
                                                }
                                                if (item.split(",,")[2].contains(",")) {
                                                    Collections.addAll(names, item.split(",,")[2].split(","));
                                                } else {
                                                    names.add(item.split(",,")[2]);
                                                }
                                                setFromselectedMap(field_id, ids);
                                                setFromnameselectedMap(field_id, names);
                                            }
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                // Single-field entry without ";;": the whole value is one
                                // "id,,value,,text" item.
                                if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                    definedEditTexts.get(field_id).setText(keyValue[1].split(",,")[2]);
                                    definedValues.put(field_id, keyValue[1].split(",,")[1]);
                                    if (value.getHandle_type() == 1) {
                                        ArrayList selected = new ArrayList<>();
                                        if (keyValue[1].split(",,")[1].contains(";")) {
                                            Collections.addAll(selected, keyValue[1].split(",,")[1].split(";"));
                                        } else {
                                            selected.add(keyValue[1].split(",,")[1]);
                                        }
                                        setSelectedMap(field_id, selected);
                                    } else if (value.getHandle_type() == 2) {
                                        ArrayList ids = new ArrayList<>();
                                        ArrayList names = new ArrayList<>();
                                        if (keyValue[1].split(",,")[1].contains(";")) {
                                            Collections.addAll(ids, keyValue[1].split(",,")[1].split(";"));
                                        } else {
                                            ids.add(keyValue[1].split(",,")[1]);
                                        }
                                        if (keyValue[1].split(",,")[2].contains(",")) {
                                            Collections.addAll(names, keyValue[1].split(",,")[2].split(","));
                                        } else {
                                            names.add(keyValue[1].split(",,")[2]);
                                        }
                                        setFromselectedMap(field_id, ids);
                                        setFromnameselectedMap(field_id, names);
                                    }
                                }
                            }
                        }
                    } else if (mode == 6 && taskNodes.size() != 0) {
                        for (int i = 0; i < taskNodes.size(); i++) {
                            if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                // Workflow picker values follow the same preset and ctype rules as
                                // person fields; multi choice also seeds the selection list and
                                // non-preset values show the choiced text.
                                if (ftype != 5 && ftype != 6) {
                                    if (ftype != 8 && ftype != 9 && ftype != 10) {
                                        if (ftype == 7) {
                                            String selectedValue;
                                            if (taskNodes.get(i).preset == 2) {
                                                if (taskNodes.get(i).ctype == 0) {
                                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                        definedValues.put(field_id, taskNodes.get(i).value);
                                                        selectedValue = taskNodes.get(i).value;
                                                    } else {
                                                        selectedValue = "";
                                                    }
                                                } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).id);
                                                    selectedValue = taskNodes.get(i).id;
                                                } else {
                                                    selectedValue = "";
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                                definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                                definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                                selectedValue = taskNodes.get(i).exts.fielddata.getValue();
                                            } else {
                                                selectedValue = "";
                                            }
                                            if (!TextUtils.isEmpty(selectedValue)) {
                                                ArrayList selected = new ArrayList<>();
                                                if (selectedValue.contains(";")) {
                                                    Collections.addAll(selected, selectedValue.split(";"));
                                                } else {
                                                    selected.add(selectedValue);
                                                }
                                                setSelectedMap(field_id, selected);
                                            }
                                        } else if (ftype == 18) {
                                            if (taskNodes.get(i).preset == 2) {
                                                if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                                    definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                                    definedValues.put(field_id, taskNodes.get(i).value);
                                                }
                                            } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                                definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                                definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                            }
                                        }
                                    } else if (taskNodes.get(i).preset == 2) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                            definedValues.put(field_id, taskNodes.get(i).value);
                                        }
                                    } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                } else if (taskNodes.get(i).preset == 2) {
                                    if (taskNodes.get(i).ctype == 0) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                            definedValues.put(field_id, taskNodes.get(i).value);
                                        }
                                    } else if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                        definedEditTexts.get(field_id).setText(taskNodes.get(i).value);
                                        definedValues.put(field_id, taskNodes.get(i).id);
                                    }
                                } else if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                    definedEditTexts.get(field_id).setText(com.pelvelix.idaoweiv7.R.string.choiced);
                                    definedValues.put(field_id, taskNodes.get(i).exts.fielddata.getValue());
                                }
                            }
                        }
                    }
                }
            } else {
                // Plain text fields: the saved value in edit mode, the draft edit entry, or in
                // mode 6 the task value; with several matching task entries the last one wins.
                EditText text = definedEditTexts.get(field_id);
                if (mode == 1 && customerInfo.ex_id.equals(exId)) {
                    text.setText(JsonDataParser.getValueField(value.getFieldData()));
                } else if (mode == 4 && draftKey.equals(exId)) {
                    for (String pair : extraPairs) {
                        String[] keyValue = pair.split("=", 2);
                        if (keyValue.length == 2 && "edit".equals(keyValue[0])) {
                            if (keyValue[1].contains(";;")) {
                                for (String item : keyValue[1].split(";;")) {
                                    if (field_id == Integer.parseInt(item.split(",,")[0])) {
                                        text.setText(item.split(",,")[1]);
                                        break;
                                    }
                                }
                                continue;
                            }
                            // Single-field edit entry without ";;": the whole value is "id,,text".
                            if (field_id == Integer.parseInt(keyValue[1].split(",,")[0])) {
                                text.setText(keyValue[1].split(",,")[1]);
                            }
                        }
                    }
                } else {
                    int i = 0;
                    if (mode == 6 && taskNodes.size() != 0) {
                        for (; i < taskNodes.size(); i++) {
                            if (taskNodes.get(i).type == 2 && field_id == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    text.setText(taskNodes.get(i).value);
                                } else {
                                    text.setText(taskNodes.get(i).exts.fielddata.getValue());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Creates the system boxes through DefinedFieldViews.addFormFields, then fills each from one
	 * source. Text fields try the edit bean, a card scan, a matching draft and task nodes in that
	 * order; picker fields try the draft, task nodes and the edit bean; contacts and logo use the
	 * edit bean, the contact list or the draft. Picker, contacts and logo boxes get their click
	 * listener here.
	 */
	private void bindFields(List<String> defineFields, LinearLayout mTypeForm, TextView tv_contract_content) {
		DefinedFieldViews.addFormFields(context, defineFields, mTypeForm, tv_contract_content, editTextByNameMap, fieldLayouts);

		for (int i = 0; i < defineFields.size(); i++) {
			if("cs_intro".equals(defineFields.get(i))||"remark".equals(defineFields.get(i))||"cs_tele".equals(defineFields.get(i))||"cs_fax".equals(defineFields.get(i))
					||"cs_website".equals(defineFields.get(i))||"cs_employ".equals(defineFields.get(i))||"cs_income".equals(defineFields.get(i))
					||"code".equals(defineFields.get(i))){
				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				if(mode == 1&&customerInfo.ex_id.equals(exId)){
					if("cs_intro".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_intro);
					}else if("remark".equals(defineFields.get(i))){
						editText.setText(customerInfo.remark);
					}else if("cs_tele".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_tele);
					}else if("cs_fax".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_fax);
					}else if("cs_website".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_website);
					}else if("cs_employ".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_employ);
					}else if("cs_income".equals(defineFields.get(i))){
						editText.setText(customerInfo.cs_income);
					}else if("code".equals(defineFields.get(i))){
						editText.setText(customerInfo.code);
					}
				}else if(scanResult != null){
					// A card scan fills only website, fax and remark; empty card values overwrite
					// the box with empty text.
					if("cs_website".equals(defineFields.get(i))){
						editText.setText(scanResult.website);
					}else if("cs_fax".equals(defineFields.get(i))){
						editText.setText(scanResult.fax);
					}else if("remark".equals(defineFields.get(i))){
						editText.setText(scanResult.remark);
					}
				}else if(mode ==4&&draftKey.equals(exId)){
					//解析 normaledit=名称,,值;;名称,,值
					for(String item : extraPairs){
						// Each entry is split at its first "=". Entries without "=" are ignored.
						String [] pair = item.split("=", 2);
						if(pair.length==2){
							// Requires ";;", which saveDraft writes after every normaledit item;
							// each item is "name,,text".
							if("normaledit".equals(pair[0])&&pair[1].contains(";;")){
								String [] normaledits  = pair[1].split(";;");
								for(String item2 : normaledits){
									if(item2.contains(",,")){
										String [] normaledit = item2.split(",,");
										if("cs_intro".equals(defineFields.get(i))&&"cs_intro".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("remark".equals(defineFields.get(i))&&"remark".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_tele".equals(defineFields.get(i))&&"cs_tele".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_fax".equals(defineFields.get(i))&&"cs_fax".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_website".equals(defineFields.get(i))&&"cs_website".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_employ".equals(defineFields.get(i))&&"cs_employ".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("cs_income".equals(defineFields.get(i))&&"cs_income".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}else if("code".equals(defineFields.get(i))&&"code".equals(normaledit[0])){
											editText.setText(normaledit[1]);
										}
									}
								}
							}
						}
					}

				}else if(mode == 6&&taskNodes.size() != 0){
					for(int j = 0;j < taskNodes.size();j++) {
						if("cs_intro".equals(defineFields.get(i))&&"cs_intro".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("remark".equals(defineFields.get(i))&&"remark".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_tele".equals(defineFields.get(i))&&"cs_tele".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_fax".equals(defineFields.get(i))&&"cs_fax".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_website".equals(defineFields.get(i))&&"cs_website".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_employ".equals(defineFields.get(i))&&"cs_employ".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("cs_income".equals(defineFields.get(i))&&"cs_income".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}else if("code".equals(defineFields.get(i))&&"code".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								editText.setText(taskNodes.get(j).value);
							}else{
								editText.setText(taskNodes.get(j).exts.fielddata.getValue());
							}
						}
					}

				}

			}else if("level".equals(defineFields.get(i))||"area_id".equals(defineFields.get(i))||"center_id".equals(defineFields.get(i))
					||"cs_Industry".equals(defineFields.get(i))||"cs_id".equals(defineFields.get(i))||"customer_type".equals(defineFields.get(i))){

				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				fieldLayouts.get(defineFields.get(i)).setOnClickListener(new ActivityClickListener(this));
				if(mode ==4&&draftKey.equals(exId)){
					//解析 normalvalue=名称,,id,,显示值,,,名称,,id,,显示值
					for(String item : extraPairs){
						String [] pair = item.split("=", 2);
						if(pair.length==2){
							// Items end with ",,,"; each "name,,id,,text" sets the box and stores
							// the id under its own name. The three type levels all write the same
							// restored text into the customer_type box.
							if("normalvalue".equals(pair[0])&&pair[1].contains(",,,")){
								String[]  items = pair[1].split(",,,");
								for(String item2 : items){
									boolean in = item2.contains(",,");
									if(in){
										if("customer_type".equals(defineFields.get(i))&&"cs_type".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("customer_type".equals(defineFields.get(i))&&"cs_type2".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("customer_type".equals(defineFields.get(i))&&"cs_type3".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2].replaceAll(";;", "\\|"));
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("cs_id".equals(defineFields.get(i))&&"cs_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("cs_Industry".equals(defineFields.get(i))&&"cs_Industry".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("center_id".equals(defineFields.get(i))&&"center_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("area_id".equals(defineFields.get(i))&&"area_id".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}else if("level".equals(defineFields.get(i))&&"level".equals(item2.split(",,")[0])){
											editText.setText(item2.split(",,")[2]);
											fieldValues.put(item2.split(",,")[0], item2.split(",,")[1]);
										}

									}
								}

							}
						}
					}

				}else if(mode==6&&taskNodes.size() != 0){
					for(int j = 0;j < taskNodes.size();j++) {
						if("level".equals(defineFields.get(i))&&"level".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								// Preset 2 stores the id and shows the value; otherwise the
								// fielddata value is stored and the box shows the choiced text.
								fieldValues.put("level", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("level", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("area_id".equals(defineFields.get(i))&&"area_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("area_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("area_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("center_id".equals(defineFields.get(i))&&"center_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("center_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("center_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("cs_Industry".equals(defineFields.get(i))&&"cs_Industry".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("cs_Industry", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("cs_Industry", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("cs_id".equals(defineFields.get(i))&&"cs_id".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								fieldValues.put("cs_id", taskNodes.get(j).id);
								editText.setText(taskNodes.get(j).value);
							}else{
								fieldValues.put("cs_id", taskNodes.get(j).exts.fielddata.getValue());
								editText.setText(com.pelvelix.idaoweiv7.R.string.choiced);
							}
						}else if("customer_type".equals(defineFields.get(i))&&"customer_type".equals(taskNodes.get(j).name)){
							if(taskNodes.get(j).preset == 2){
								//id 形如 大类|||中类|||小类
								String type_idlevs = taskNodes.get(j).id;
								if(!TextUtils.isEmpty(type_idlevs)){
									// Once "|||" is present, levels[1] fills cs_type2 and a third
									// part fills cs_type3; without it only cs_type is set. Only
									// preset 2 entries are applied for customer_type.
									if(type_idlevs.contains("|||")){
										String  levels[] = type_idlevs.split("\\|\\|\\|");
										fieldValues.put("cs_type",levels[0]);
										fieldValues.put("cs_type2", levels[1]);
										if(levels.length>2){
											fieldValues.put("cs_type3", levels[2]);
										}
									}else {
										fieldValues.put("cs_type", type_idlevs);
									}
									editText.setText(taskNodes.get(j).value);
								}
							}
						}
					}
				}else if(mode == 1&&customerInfo.ex_id.equals(exId)){
					if("level".equals(defineFields.get(i))){
						fieldValues.put("level", customerInfo.level);
						editText.setText(customerInfo.levelName);
					}else if("area_id".equals(defineFields.get(i))){
						fieldValues.put("area_id", customerInfo.area_id);
						editText.setText(customerInfo.area_name);
					}else if("center_id".equals(defineFields.get(i))){
						fieldValues.put("center_id",customerInfo.center_id);
						editText.setText(customerInfo.center_name);
					}else if("cs_Industry".equals(defineFields.get(i))){
						fieldValues.put("cs_Industry",customerInfo.cs_Industry);
						editText.setText(customerInfo.industry_name);
					}else if("cs_id".equals(defineFields.get(i))){
						fieldValues.put("cs_id", customerInfo.cs_id);
						editText.setText(customerInfo.cs_name);
					}else if("customer_type".equals(defineFields.get(i))){
						// The display is rebuilt from the three level names with their labels,
						// each followed by ';', the same shape the type picker result produces for
						// one pick per level.
						StringBuffer stringBuffer = new StringBuffer();
						if(!TextUtils.isEmpty(customerInfo.cs_type_name)){
							stringBuffer.append(context.getString(R.string.customer_type_big)+customerInfo.cs_type_name+";");
						}
						if(!TextUtils.isEmpty(customerInfo.cs_type2_name)){
							stringBuffer.append(context.getString(R.string.customer_type_middle)+customerInfo.cs_type2_name+";");
						}
						if(!TextUtils.isEmpty(customerInfo.cs_type3_name)){
							stringBuffer.append(context.getString(R.string.customer_type_small)+customerInfo.cs_type3_name+";");
						}
						editText.setText(stringBuffer.toString());
						fieldValues.put("cs_type", customerInfo.cs_type);
						fieldValues.put("cs_type2", customerInfo.cs_type2);
						fieldValues.put("cs_type3", customerInfo.cs_type3);
					}
				}
			}else if("customer_contacts".equals(defineFields.get(i))||"customer_logo".equals(defineFields.get(i))){

				EditText editText = editTextByNameMap.get(defineFields.get(i));;
				fieldLayouts.get(defineFields.get(i)).setOnClickListener(new ActivityClickListener(this));
				if(mode==1&&customerInfo.ex_id.equals(exId)){
					if("customer_contacts".equals(defineFields.get(i))){
						// Edit mode marks contacts as added unless the saved contact_num is "0".
						if(!"0".equals(customerInfo.contact_num)){
							editText.setText(R.string.added);
						}
					}else if("customer_logo".equals(defineFields.get(i))){
						// Existing logos become pending beans without a bitmap, and their ids
						// enter attachIds as the baseline for removed-logo detection.
						if(customerInfo.sysAttaches.size()!=0){
							List<UploadBitmapBean> attachmentBitmapBeanList = new ArrayList<>();
							for(int j = 0;j<customerInfo.sysAttaches.size();j++){
								attachmentBitmapBeanList.add(new UploadBitmapBean(customerInfo.sysAttaches.get(j).getAttach_id(),null));
								attachIds.add(customerInfo.sysAttaches.get(j).getAttach_id());
							}
							app.setPendingBitmaps(attachmentBitmapBeanList);
							editText.setText(R.string.added);
						}
					}
				}else if("customer_contacts".equals(defineFields.get(i))&&contacts.size()!=0){
					// Contacts from a scan or clue bean already sit in the list, so the box only
					// needs the added text.
					editText.setText(R.string.added);
				}else if(mode ==4&&draftKey.equals(exId)){
					for(String item : extraPairs){
						String [] pair = item.split("=", 2);
						if(pair.length==2){
							if("customer_logo".equals(defineFields.get(i))&&"customerBitmap".equals(pair[0])){
								String cspath = pair[1];
								if(!TextUtils.isEmpty(cspath)) {
									// A draft logo entry is turned back into pending beans by
									// FileUtils.parseBitmapBeans.
									app.setPendingBitmaps(FileUtils.parseBitmapBeans(cspath));
									editText.setText(R.string.added);
								}
							}else if("customer_contacts".equals(defineFields.get(i))&&"contacts".equals(pair[0])){
								editText.setText(R.string.added);
								//联系人之间以 ;; 分隔，字段之间以 , 分隔，字段名与值以 ; 分隔
								if(pair[1].contains(";;")){
									// Contact items without ',' are skipped, and pairs that do not
									// split into exactly two parts on ';' are ignored. Fields not
									// present keep the constructor's empty strings and sex -1; a
									// sex value must parse as an integer.
									String [] contactfield = pair[1].split(";;");
									for(String item2 : contactfield){
										if(item2.contains(",")){
											String [] fields = item2.split(",");
											ContactInfoBean contact = new ContactInfoBean("","","","","",
													"","","","","",
													"","","","","",
													"","","","","","",
													"","","","",-1,"");
											for(String item3 : fields){
												String [] fieldsvalue = item3.split(";");
												if(fieldsvalue.length==2){
													if("remark".equals(fieldsvalue[0])){
														contact.remark=fieldsvalue[1];
													}else if("phone".equals(fieldsvalue[0])){
														contact.phone=fieldsvalue[1];
													}else if("tags".equals(fieldsvalue[0])){
														contact.tags=fieldsvalue[1];
													}else if("create_date".equals(fieldsvalue[0])){
														contact.createDate=fieldsvalue[1];
													}else if("address".equals(fieldsvalue[0])){
														contact.address=fieldsvalue[1];
													}else if("name".equals(fieldsvalue[0])){
														contact.name=fieldsvalue[1];
													}else if("photo".equals(fieldsvalue[0])){
														contact.photo=fieldsvalue[1];
													}else if("connect_id".equals(fieldsvalue[0])){
														contact.connectId=fieldsvalue[1];
													}else if("link_cid".equals(fieldsvalue[0])){
														contact.linkCid=fieldsvalue[1];
													}else if("title".equals(fieldsvalue[0])){
														contact.title=fieldsvalue[1];
													}else if("postcode".equals(fieldsvalue[0])){
														contact.postcode=fieldsvalue[1];
													}else if("school".equals(fieldsvalue[0])){
														contact.school=fieldsvalue[1];
													}else if("birthday".equals(fieldsvalue[0])){
														contact.birthday=fieldsvalue[1];
													}else if("email".equals(fieldsvalue[0])){
														contact.email=fieldsvalue[1];
													}else if("office_fax".equals(fieldsvalue[0])){
														contact.officeFax=fieldsvalue[1];
													}else if("contact_tel".equals(fieldsvalue[0])){
														contact.contactTel=fieldsvalue[1];
													}else if("weixin".equals(fieldsvalue[0])){
														contact.weixin=fieldsvalue[1];
													}else if("qq".equals(fieldsvalue[0])){
														contact.qq=fieldsvalue[1];
													}else if("group_name".equals(fieldsvalue[0])){
														contact.groupName=fieldsvalue[1];
													}else if("birth_province_id".equals(fieldsvalue[0])){
														contact.birthProvinceId=fieldsvalue[1];
													}else if("birth_city_id".equals(fieldsvalue[0])){
														contact.birthCityId=fieldsvalue[1];
													}else if("birth_country_id".equals(fieldsvalue[0])){
														contact.birthCountryId=fieldsvalue[1];
													}else if("birth_province_name".equals(fieldsvalue[0])){
														contact.birthProvinceName=fieldsvalue[1];
													}else if("birth_city_name".equals(fieldsvalue[0])){
														contact.birthCityName=fieldsvalue[1];
													}else if("birth_country_name".equals(fieldsvalue[0])){
														contact.birthCountryName=fieldsvalue[1];
													}else if("sex".equals(fieldsvalue[0])){
														contact.sex=Integer.parseInt(fieldsvalue[1]);
													}else if("parmString".equals(fieldsvalue[0])){
														contact.parmString=fieldsvalue[1];
													}
												}
											}
											contacts.add(contact);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

    /**
     * Does nothing while the region is locked. Uses the cached tree in "provincetype" when it
     * parses, otherwise fetches it; mode 0 matches by name, 1 by code.
     */
    private void selectRegion(String province, String city, String district, int mode) {
        if (!submitting) {
            String provincetype = mSharedPreferencesHelper.getString("provincetype");
            if (!TextUtils.isEmpty(provincetype)) {
                SelectCityNode rootNode = JsonDataParser.parseCityTree(provincetype);
                if (rootNode != null) {
                    setRegionFromNode(province, city, district, rootNode, mode);
                } else {
                    requestCityInfo(province, city, district, mode);
                }
            } else {
                requestCityInfo(province, city, district, mode);
            }
        }
    }

    private void setRegionFromNode(String province, String city, String district, SelectCityNode node, int mode) {
        if (mode == 0) {
            // Name matching clears first, so a partial match does not leave codes from an earlier
            // region.
            clearFormFields();
        }
        if (matchRegion(node, province, city, district, mode)) {
            // The district name is null when matching stopped above district level, and is then
            // treated as empty.
            if (TextUtils.isEmpty(companyName)) {
                companyName = "";
            }
            // Province and city of the same name are shown once: names "P", "P" and "D" give "PD".
            if (cityName.equals(cityName2)) {
                cityEdit.setText(cityName + companyName);
            } else {
                cityEdit.setText(cityName + cityName2 + companyName);
            }
            // A code match locks the region so later location results do not overwrite it.
            if (mode == 1) {
                submitting = true;
            }
        } else {
            // A failed match clears the region unless it is locked.
            clearFormFields();
        }
    }

    // mode 0 matches nodes whose name contains the given text, mode 1 matches nodes by exact id
    private boolean matchRegion(SelectCityNode root, String province, String city, String district, int mode) {
        // Walks province, city and district, taking the first matching child at each level and
        // writing codes and names as it goes. A matched node whose isExpanded() is true ends the
        // search as a success without looking lower. Empty text for a needed lower level fails and
        // leaves the upper codes written; the caller then clears them unless locked.
        if (TextUtils.isEmpty(province)) return false;
        if (root.getChildren().size() == 0) return false;

        for (int i = 0; i < root.getChildren().size(); i++) {
            SelectCityNode provinceNode = root.getChildren().get(i);
            // Mode 0 is containment, so the text "North" matches a node named "North Region"; mode
            // 1 needs the exact code.
            boolean provinceMatch = (mode == 0 && provinceNode != null && !TextUtils.isEmpty(provinceNode.getName()) && provinceNode.getName().contains(province))
                    || (mode == 1 && provinceNode != null && !TextUtils.isEmpty(provinceNode.getCode()) && provinceNode.getCode().equals(province));
            if (provinceMatch) {
                provinceId = provinceNode.getCode();
                cityName = provinceNode.getName();
                if (provinceNode.isExpanded()) return true;
                if (TextUtils.isEmpty(city)) return false;

                for (int j = 0; j < provinceNode.getChildren().size(); j++) {
                    SelectCityNode cityNode = provinceNode.getChildren().get(j);
                    boolean cityMatch = (mode == 0 && cityNode != null && !TextUtils.isEmpty(cityNode.getName()) && cityNode.getName().contains(city))
                            || (mode == 1 && cityNode != null && !TextUtils.isEmpty(cityNode.getCode()) && cityNode.getCode().equals(city));
                    if (cityMatch) {
                        cityId = cityNode.getCode();
                        cityName2 = cityNode.getName();
                        if (cityNode.isExpanded()) return true;
                        if (TextUtils.isEmpty(district)) return false;

                        for (int k = 0; k < cityNode.getChildren().size(); k++) {
                            SelectCityNode districtNode = cityNode.getChildren().get(k);
                            boolean districtMatch = (mode == 0 && districtNode != null && !TextUtils.isEmpty(districtNode.getName()) && districtNode.getName().contains(district))
                                    || (mode == 1 && districtNode != null && !TextUtils.isEmpty(districtNode.getCode()) && districtNode.getCode().equals(district));
                            if (districtMatch) {
                                country = districtNode.getCode();
                                companyName = districtNode.getName();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    // mode 0 fills the address field silently, mode 1 shows progress and errors and saves once an address is found
    private void requestAddressByLocation(double latitude, double longitude, final int mode) {
        // Posts the point to locationDescUrl. Mode 0 swaps the address text without marking it
        // edited; mode 1 saves on a non-empty address and shows a toast otherwise. addressResolved
        // keeps the progress dialog up when saving follows, since saveCustomer shows it again.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            addressResolved = false;
            RequestParams params = new RequestParams();
            params.put("lng", String.valueOf(longitude));
            params.put("lat", String.valueOf(latitude));
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("os", "1");
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.locationDescUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    if (mode == 1) {
                        AppUtils.showDialog(mProgressDialog, CustomerAddActivity.this);
                    }
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    if (!addressResolved) {
                        AppUtils.dismissDialog(mProgressDialog);
                    }
                    mAsyncHttpClient.cancelRequests(CustomerAddActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int dataStatus, JSONObject response) {
                    if (dataStatus == 200) {
                        if (JsonDataParser.isResultOk(response)) {
                            String address = JsonDataParser.getDataString(response, "address");
                            if (!TextUtils.isEmpty(address)) {
                                if (mode == 0) {
                                    addressEdit.removeTextChangedListener(addressWatcher);
                                    addressEdit.setText(address);
                                    addressEdit.addTextChangedListener(addressWatcher);
                                } else {
                                    addressResolved = true;
                                    saveCustomer();
                                }
                            } else {
                                if (mode == 1) {
                                    ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (mode == 1) {
                                ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (mode == 1) {
                            ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    super.onSuccess(dataStatus, response);
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    if (mode == 1) {
                        ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(throwable, errorResponse);
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    if (mode == 1) {
                        ToastCompat.makeToast(CustomerAddActivity.this.mContext, R.string.customer_add_address_error, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(throwable, responseString);
                }
            });
        } else {
            if (mode == 1) {
                ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills params with base fields, custom field values and uploads, contacts and logos, each
     * name prefixed by param. Edit mode sends the customer id; other modes start
     * TrackUploadService with pointtype 18 first. country_id is sent only when set.
     */
    public void addCustomerParams(RequestParams params, String param){
        if (mode == 1) {
            params.put(param + "customer_id", customerInfo.customer_id);
        } else {
            Intent startIntent = new Intent(mContext, TrackUploadService.class);
            startIntent.putExtra("pointtype", 18);
            startService(startIntent);
        }
        params.put(param + "customer_name", nameEdit.getText().toString().trim());
        params.put(param + "bd_lat", String.valueOf(latitude));
        params.put(param + "bd_lng", String.valueOf(longitude));
        params.put(param + "address", addressEdit.getText().toString().trim());
        params.put(param + "province_id", provinceId);
        params.put(param + "city_id", cityId);
        if (!TextUtils.isEmpty(country)) {
            params.put(param + "country_id", country);
        }
        params.put(param + "ex_id", exId);
        params.put(param + "useType", "1");
        // These maps are held by app and keyed by defined field id; the per-field delete id lists
        // are copied before being shortened below.
        Map<Integer, List<UploadBitmapBean>> bitmaps = app.getBitmapsById();
        Map<Integer, List<String>> bitmapdells = app.getDefinedBitmapIds();
        Map<Integer, List<UploadFileBean>> fileBeanList = app.getFilesById();
        Map<Integer, List<String>> filedells = app.getDefinedFileIds();
        Map<Integer, List<UploadVoiceBean>> voices = app.getVoicesById();
        Map<Integer, List<String>> voicedells = app.getDefinedVoiceIds();
        // Media fields are removed from the value maps so they do not also appear in
        // defined_fields; the removal stays in effect after this call.
        for (Map.Entry<Integer, DefinedBean> entry : definedBeanMap.entrySet()){
            DefinedBean definedBean = entry.getValue();
            int fieldId = definedBean.getField_id();
            StringBuffer buffer;
            // pictures (11, 12), voice (13) and files (14) are uploaded apart from the text fields
            if (definedBean.getFtype() != 11 && definedBean.getFtype() != 12) {
                if (definedBean.getFtype() == 13) {
                    definedEditTexts.remove(fieldId);
                    definedValues.remove(fieldId);
                    // Voice beans not listed for deletion are uploaded from the file named by
                    // their id as defined_field_<id>_<index>. Field 40 with beans [x, y] and
                    // delete ids [y, z]: x is sent as defined_field_40_0, y is neither sent nor
                    // deleted, and 40_dels becomes "z".
                    if (voices != null && voices.size() != 0) {
                        List<UploadVoiceBean> voiceBeans = voices.get(fieldId);
                        List<String> delIds = voicedells.get(fieldId) == null ? null : new ArrayList<>(voicedells.get(fieldId));
                        if (voiceBeans == null || voiceBeans.size() == 0) {
                            if (delIds == null || delIds.size() == 0) {
                            } else {
                                buffer = new StringBuffer();
                                for (int i = 0; delIds != null && i < delIds.size(); i++) {
                                    buffer.append(delIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    params.put(param + fieldId + "_" + "dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        } else {
                            for (int i = 0; i < voiceBeans.size(); i++) {
                                UploadVoiceBean bean = voiceBeans.get(i);
                                // A bean whose id is also listed for deletion is neither uploaded
                                // nor reported. Its id is removed from a copy of the shared list, so
                                // only ids matching no current bean go into dels.
                                if (delIds != null && delIds.contains(bean.getId())) {
                                    delIds.remove(bean.getId());
                                } else {
                                    try {
                                        File voiceFile = new File(bean.getId());
                                        FileInputStream inputStream = new FileInputStream(voiceFile);
                                        params.put(param + "defined_field_" + fieldId + "_" + i, inputStream, voiceFile.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer2 = new StringBuffer();
                            for (int j = 0; delIds != null && j < delIds.size(); j++) {
                                buffer2.append(delIds.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer2.toString())) {
                                params.put(param + fieldId + "_" + "dels", buffer2.substring(0, buffer2.lastIndexOf(",")));
                            }
                        }
                    } else {
                        // With no voice map at all, the stored delete ids for the field are sent
                        // unchanged.
                        List<String> delIds2 = voicedells.get(fieldId);
                        StringBuffer buffer3 = new StringBuffer();
                        for (int k = 0; delIds2 != null && k < delIds2.size(); k++) {
                            buffer3.append(delIds2.get(k)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer3.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer3.substring(0, buffer3.lastIndexOf(",")));
                        }
                    }
                } else if (definedBean.getFtype() == 14) {
                    // File fields follow the voice rules, but the upload stream comes from each
                    // bean's own File.
                    definedEditTexts.remove(fieldId);
                    definedValues.remove(fieldId);
                    if (fileBeanList != null && fileBeanList.size() != 0) {
                        List<UploadFileBean> fileBeans = fileBeanList.get(fieldId);
                        List<String> fileDelIds = filedells.get(fieldId) == null ? null : new ArrayList<>(filedells.get(fieldId));
                        if (fileBeans == null || fileBeans.size() == 0) {
                            if (fileDelIds == null || fileDelIds.size() == 0) {
                            } else {
                                buffer = new StringBuffer();
                                for (int i = 0; fileDelIds != null && i < fileDelIds.size(); i++) {
                                    buffer.append(fileDelIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    params.put(param + fieldId + "_" + "dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        } else {
                            for (int i = 0; i < fileBeans.size(); i++) {
                                UploadFileBean bean2 = fileBeans.get(i);
                                // Same rule as for voice: a matched delete id cancels both the
                                // upload and the delete, and is removed from a copy of the list held by app.
                                if (fileDelIds != null && fileDelIds.contains(bean2.getId())) {
                                    fileDelIds.remove(bean2.getId());
                                } else {
                                    try {
                                        File attachFile = bean2.getFile();
                                        FileInputStream inputStream2 = new FileInputStream(attachFile);
                                        params.put(param + "defined_field_" + fieldId + "_" + i, inputStream2, attachFile.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer4 = new StringBuffer();
                            for (int i = 0; fileDelIds != null && i < fileDelIds.size(); i++) {
                                buffer4.append(fileDelIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer4.toString())) {
                                params.put(param + fieldId + "_" + "dels", buffer4.substring(0, buffer4.lastIndexOf(",")));
                            }
                        }
                    } else {
                        List<String> fileDelIds2 = filedells.get(fieldId);
                        StringBuffer buffer5 = new StringBuffer();
                        for (int i = 0; fileDelIds2 != null && i < fileDelIds2.size(); i++) {
                            buffer5.append(fileDelIds2.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer5.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer5.substring(0, buffer5.lastIndexOf(",")));
                        }
                    }
                }
            } else {
                // Picture fields follow the same rules; only beans holding a bitmap are compressed
                // to JPEG quality 80 and sent, so pictures kept by id alone are neither uploaded
                // nor deleted.
                definedEditTexts.remove(fieldId);
                definedValues.remove(fieldId);
                if (bitmaps != null && bitmaps.size() != 0) {
                    List<UploadBitmapBean> bitmapBeans = bitmaps.get(fieldId);
                    List<String> delBitIds = bitmapdells.get(fieldId) == null ? null : new ArrayList<>(bitmapdells.get(fieldId));
                    if (bitmapBeans != null && bitmapBeans.size() != 0) {
                        for (int i = 0; i < bitmapBeans.size(); i++) {
                            UploadBitmapBean bean3 = bitmapBeans.get(i);
                            if (delBitIds != null && delBitIds.contains(bean3.getId())) {
                                delBitIds.remove(bean3.getId());
                            } else {
                                Bitmap bitmap = bean3.getBitmap();
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    params.put(param + "defined_field_" + fieldId + "_" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                                }
                            }
                        }
                        StringBuffer buffer6 = new StringBuffer();
                        for (int i = 0; delBitIds != null && i < delBitIds.size(); i++) {
                            buffer6.append(delBitIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer6.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer6.substring(0, buffer6.lastIndexOf(",")));
                        }
                    } else if (delBitIds == null || delBitIds.size() == 0) {
                    } else {
                        StringBuffer buffer7 = new StringBuffer();
                        for (int i = 0; i < delBitIds.size(); i++) {
                            buffer7.append(delBitIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer7.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer7.substring(0, buffer7.lastIndexOf(",")));
                        }
                    }
                } else {
                    List<String> delBitIds2 = bitmapdells.get(fieldId);
                    if (delBitIds2 == null || delBitIds2.size() == 0) {
                    } else {
                        StringBuffer buffer8 = new StringBuffer();
                        for (int i = 0; delBitIds2 != null && i < delBitIds2.size(); i++) {
                            buffer8.append(delBitIds2.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer8.toString())) {
                            params.put(param + fieldId + "_" + "dels", buffer8.substring(0, buffer8.lastIndexOf(",")));
                        }
                    }
                }
            }
        }
        try {
            // Stored values come first; a box's text is added only for ids with no stored value.
            // Field 5 storing "3" and field 6 with text "abc" give
            // [{"field_id":"5","value":"3"},{"field_id":"6","value":"abc"}].
            JSONArray jsonArray = new JSONArray();
            List fids = new ArrayList();
            if (definedValues != null && definedValues.size() != 0) {
                for (Map.Entry<Integer, String> entry2 : definedValues.entrySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("field_id", String.valueOf(entry2.getKey()));
                    obj.put("value", entry2.getValue());
                    jsonArray.put(obj);
                    fids.add(entry2.getKey());
                }
            }
            if (definedEditTexts != null && definedEditTexts.size() != 0) {
                for (Map.Entry<Integer, EditText> entry3 : definedEditTexts.entrySet()) {
                    if (!fids.contains(entry3.getKey())) {
                        JSONObject obj2 = new JSONObject();
                        obj2.put("field_id", String.valueOf(entry3.getKey()));
                        obj2.put("value", entry3.getValue().getText().toString().trim());
                        jsonArray.put(obj2);
                    }
                }
            }
            params.put(param + "defined_fields", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            params.put(param + "defined_fields", "");
        }
        // Walks every CustomerFieldList name except the type-2 ones, sending each known field even
        // when its box is absent, as an empty string.
        CustomerFieldList fieldList = new CustomerFieldList();
        List definedFieldsTemp = fieldList.getFieldNames();
        definedFieldsTemp.removeAll(contactIds);
        for (int field=0; field<definedFieldsTemp.size(); field++) {
            if ("cs_intro".equals(definedFieldsTemp.get(field)) || "remark".equals(definedFieldsTemp.get(field)) || "cs_tele".equals(definedFieldsTemp.get(field)) || "cs_fax".equals(definedFieldsTemp.get(field)) || "cs_website".equals(definedFieldsTemp.get(field)) || "cs_employ".equals(definedFieldsTemp.get(field)) || "cs_income".equals(definedFieldsTemp.get(field)) || "code".equals(definedFieldsTemp.get(field))) {
                if (editTextByNameMap.containsKey(definedFieldsTemp.get(field))) {
                    params.put(param + definedFieldsTemp.get(field), editTextByNameMap.get(definedFieldsTemp.get(field)).getText().toString().trim());
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("level".equals(definedFieldsTemp.get(field)) || "area_id".equals(definedFieldsTemp.get(field)) || "center_id".equals(definedFieldsTemp.get(field)) || "cs_Industry".equals(definedFieldsTemp.get(field)) || "cs_id".equals(definedFieldsTemp.get(field))) {
                if (fieldValues.containsKey(definedFieldsTemp.get(field))) {
                    params.put(param + definedFieldsTemp.get(field), fieldValues.get(definedFieldsTemp.get(field)));
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("customer_type".equals(definedFieldsTemp.get(field))) {
                // customer_type is sent as its three level id lists, each empty when no pick
                // exists.
                if (fieldValues.containsKey("cs_type")) {
                    params.put(param + "cs_type", fieldValues.get("cs_type"));
                } else {
                    params.put(param + "cs_type", "");
                }
                if (fieldValues.containsKey("cs_type2")) {
                    params.put(param + "cs_type2", fieldValues.get("cs_type2"));
                } else {
                    params.put(param + "cs_type2", "");
                }
                if (fieldValues.containsKey("cs_type3")) {
                    params.put(param + "cs_type3", fieldValues.get("cs_type3"));
                } else {
                    params.put(param + "cs_type3", "");
                }
            } else if ("customer_contacts".equals(definedFieldsTemp.get(field))) {
                // Each contact becomes a JSON object with type 2, its address wrapped as a
                // one-element JSON array string with lat and lng "0", and optional parts only when
                // non-empty.
                if (contacts.size() != 0) {
                    try {
                        JSONArray newContactArr = new JSONArray();
                        for (int contactIndex = 0; contactIndex < contacts.size(); contactIndex++) {
                            JSONObject contactObj = new JSONObject();
                            contactObj.put("type", 2);
                            contactObj.put("name", contacts.get(contactIndex).name);
                            contactObj.put("title", contacts.get(contactIndex).title);
                            contactObj.put("phone", contacts.get(contactIndex).phone);
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).tags)) {
                                contactObj.put("tags", contacts.get(contactIndex).tags);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).birthProvinceId)) {
                                contactObj.put("birth_province_id", contacts.get(contactIndex).birthProvinceId);
                                contactObj.put("birth_city_id", contacts.get(contactIndex).birthCityId);
                                if (!TextUtils.isEmpty(contacts.get(contactIndex).birthCountryId)) {
                                    contactObj.put("birth_country_id", contacts.get(contactIndex).birthCountryId);
                                }
                            }
                            JSONArray jsonAddress = new JSONArray();
                            JSONObject obj3 = new JSONObject();
                            obj3.put("address", contacts.get(contactIndex).address);
                            obj3.put("lat", "0");
                            obj3.put("lng", "0");
                            jsonAddress.put(obj3);
                            contactObj.put("address", jsonAddress.toString());
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).postcode)) {
                                contactObj.put("postcode", contacts.get(contactIndex).postcode);
                            }
                            contactObj.put("sex", contacts.get(contactIndex).sex);
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).school)) {
                                contactObj.put("school", contacts.get(contactIndex).school);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).birthday)) {
                                contactObj.put("birthday", contacts.get(contactIndex).birthday);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).email)) {
                                contactObj.put("email", contacts.get(contactIndex).email);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).officeFax)) {
                                contactObj.put("office_fax", contacts.get(contactIndex).officeFax);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).contactTel)) {
                                contactObj.put("contact_tel", contacts.get(contactIndex).contactTel);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).weixin)) {
                                contactObj.put("weixin", contacts.get(contactIndex).weixin);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).qq)) {
                                contactObj.put("qq", contacts.get(contactIndex).qq);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).groupName)) {
                                contactObj.put("group_name", contacts.get(contactIndex).groupName);
                            }
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).remark)) {
                                contactObj.put("remark", contacts.get(contactIndex).remark);
                            }
                            // A local contact photo is decoded synchronously, compressed to JPEG
                            // quality 80 and sent as head_photo_<contact index>.
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).photo)) {
                                String path2 = "file://" + contacts.get(contactIndex).photo;
                                Bitmap bit = this.mImageLoader.loadImageSync(path2, ImageOptions.getDisplayOptions());
                                if (bit != null) {
                                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                                    bit.compress(Bitmap.CompressFormat.JPEG, 80, baos2);
                                    params.put(param + "head_photo_" + contactIndex, new ByteArrayInputStream(baos2.toByteArray()), System.currentTimeMillis() + ".jpg");
                                }
                            }
                            JSONArray jsonDefined = new JSONArray();
                            // defined fields are stored as "kind=data" entries joined by '&';
                            // several fields within one entry are joined by ";;"
                            if (!TextUtils.isEmpty(contacts.get(contactIndex).parmString)) {
                                // edit and value items are "fieldId,,value"; media items
                                // "fieldId:path1,path2" are uploaded as
                                // connection_defined_file_<contact>_<field>_<index>, voice paths
                                // cut at the space. Parts whose split on '=' does not give exactly
                                // two pieces are skipped.
                                for (String string : contacts.get(contactIndex).parmString.split("&")) {
                                    String[] nameValue = string.split("=");
                                    if (nameValue.length == 2) {
                                        if ("edit".equals(nameValue[0]) || "value".equals(nameValue[0])) {
                                            if (!nameValue[1].contains(";;")) {
                                                JSONObject defObj = new JSONObject();
                                                defObj.put("field_id", nameValue[1].split(",,")[0]);
                                                defObj.put("value", nameValue[1].split(",,")[1]);
                                                jsonDefined.put(defObj);
                                            } else {
                                                for (String ss : nameValue[1].split(";;")) {
                                                    JSONObject defObj2 = new JSONObject();
                                                    defObj2.put("field_id", ss.split(",,")[0]);
                                                    defObj2.put("value", ss.split(",,")[1]);
                                                    jsonDefined.put(defObj2);
                                                }
                                            }
                                        } else if ("bitmap".equals(nameValue[0])) {
                                            if (nameValue[1].contains(";;")) {
                                                for (String s : nameValue[1].split(";;")) {
                                                    if (s.split(":")[1].contains(",")) {
                                                        String[] bitValues = s.split(":")[1].split(",");
                                                        for (int index = 0; index < bitValues.length; index++) {
                                                            try {
                                                                File bFile = new File(bitValues[index]);
                                                                FileInputStream bIns = new FileInputStream(bFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s.split(":")[0] + "_" + index, bIns, bFile.getName());
                                                            } catch (Exception ee) {
                                                                ee.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File bitFile = new File(s.split(":")[1]);
                                                            FileInputStream bitIns = new FileInputStream(bitFile);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s.split(":")[0] + "_" + 0, bitIns, bitFile.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] bitValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < bitValues2.length; index++) {
                                                    try {
                                                        File nFile = new File(bitValues2[index]);
                                                        FileInputStream nIns = new FileInputStream(nFile);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns, nFile.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile2 = new File(nameValue[1].split(":")[1]);
                                                    FileInputStream nIns2 = new FileInputStream(nFile2);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns2, nFile2.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if ("file".equals(nameValue[0])) {
                                            if (nameValue[1].contains(";;")) {
                                                for (String s2 : nameValue[1].split(";;")) {
                                                    if (s2.split(":")[1].contains(",")) {
                                                        String[] fileValues = s2.split(":")[1].split(",");
                                                        for (int index = 0; index < fileValues.length; index++) {
                                                            try {
                                                                File fFile = new File(fileValues[index]);
                                                                FileInputStream fIns = new FileInputStream(fFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s2.split(":")[0] + "_" + index, fIns, fFile.getName());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File fFile2 = new File(s2.split(":")[1]);
                                                            FileInputStream fIns2 = new FileInputStream(fFile2);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s2.split(":")[0] + "_" + 0, fIns2, fFile2.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] fileValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < fileValues2.length; index++) {
                                                    try {
                                                        File nFile3 = new File(fileValues2[index]);
                                                        FileInputStream nIns3 = new FileInputStream(nFile3);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns3, nFile3.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile4 = new File(nameValue[1].split(":")[1]);
                                                    FileInputStream nIns4 = new FileInputStream(nFile4);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns4, nFile4.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if ("voice".equals(nameValue[0])) {
                                            // voice entries carry extra data after a space behind the path
                                            if (nameValue[1].contains(";;")) {
                                                for (String s3 : nameValue[1].split(";;")) {
                                                    if (s3.split(":")[1].contains(",")) {
                                                        String[] voiValues = s3.split(":")[1].split(",");
                                                        for (int index = 0; index < voiValues.length; index++) {
                                                            try {
                                                                File voiceFile = new File(voiValues[index].split(" ")[0]);
                                                                FileInputStream voiIns = new FileInputStream(voiceFile);
                                                                params.put(param + "connection_defined_file_" + contactIndex + "_" + s3.split(":")[0] + "_" + index, voiIns, voiceFile.getName());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } else {
                                                        try {
                                                            File voiceFile2 = new File(s3.split(":")[1].split(" ")[0]);
                                                            FileInputStream voiIns2 = new FileInputStream(voiceFile2);
                                                            params.put(param + "connection_defined_file_" + contactIndex + "_" + s3.split(":")[0] + "_" + 0, voiIns2, voiceFile2.getName());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } else if (nameValue[1].split(":")[1].contains(",")) {
                                                String[] voiValues2 = nameValue[1].split(":")[1].split(",");
                                                for (int index = 0; index < voiValues2.length; index++) {
                                                    try {
                                                        File nFile5 = new File(voiValues2[index].split(" ")[0]);
                                                        FileInputStream nIns5 = new FileInputStream(nFile5);
                                                        params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + index, nIns5, nFile5.getName());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                try {
                                                    File nFile6 = new File(nameValue[1].split(":")[1].split(" ")[0]);
                                                    FileInputStream nIns6 = new FileInputStream(nFile6);
                                                    params.put(param + "connection_defined_file_" + contactIndex + "_" + nameValue[1].split(":")[0] + "_" + 0, nIns6, nFile6.getName());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            contactObj.put("defined_fields", jsonDefined);
                            newContactArr.put(contactObj);
                        }
                        params.put(param + definedFieldsTemp.get(field), newContactArr.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        params.put(param + definedFieldsTemp.get(field), "");
                    }
                } else {
                    params.put(param + definedFieldsTemp.get(field), "");
                }
            } else if ("customer_logo".equals(definedFieldsTemp.get(field))) {
                // addLogoParams removes kept ids from attachIds, so a snapshot is taken and put
                // back afterwards; edit mode sends the ids left over as customer_logo_dels.
                List<String> originalAttachIds = new ArrayList<>(attachIds);
                addLogoParams(params, param);
                if (mode == 1) {
                    params.put(param + "customer_logo_dels", joinSelectedIds());
                }
                attachIds = originalAttachIds;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource inflated by BaseActivity; initView looks up its views by id.
        return com.pelvelix.idaoweiv7.R.layout.activity_customer_add;
    }
}
