/*
 * Shows a form for creating or editing one contact record and posts it to the server. initData
 * reads the intent's flag to pick the mode. Flags 2 and 4 fill the form from a ConnectionInfoBean
 * for editing, 3 fills it from a ScanResultBean, and 1 fills it from name and phone extras. For
 * flags 0, 1 and 3 a location is obtained. Picker pages for sex, customer, birthplace, extra
 * fields, camera, gallery and crop return through onActivityResult into shared fields. On the post
 * button, checkInput gates submit, which joins the inputs and the extra phone, telephone and
 * address lists into one request and handles the reply by mode.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;

import com.baidu.location.BDLocation;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.SelectCityActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectContactPropertyActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesDecisionMakerSelectActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.LocationHelper;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity whose form state lives in fields that the click handler, the result handler and the
 * location receiver write and that submit reads. The first phone, telephone and address each sit
 * in an EditText. Further entries live in lists shown by the three adapters. submit puts the
 * EditText value in front of its list again. The static instance is assigned only in add mode and
 * cleared in onDestroy.
 */
@SuppressWarnings("unchecked")
public class ConnectionAddActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks,View.OnClickListener {

    /**当前实例*/
    public static ConnectionAddActivity instance = null;
    /**
     * Application object, read for the cached location and its timestamp, and given a new
     * timestamp once a location arrives.
     */
    private IDaoweiApplication app;
    /**
     * Starts and stops locating. LocationReceiver takes the resulting coordinates from the
     * application, not from this helper.
     */
    private LocationHelper locationHelper;
    private TextView backButton;
    private TextView rightButton;
    /**
     * Title that initData switches between the add text and the update text.
     */
    private TextView titleText;
    /**性别*/
    private TextView sexText;
    /**客户*/
    private TextView customerText;
    /**客户的横线指示符*/
    private TextView customerLine;
    /**生日*/
    private TextView birthdayText;
    /**生日的横线指示符*/
    private TextView birthdayLine;
    /**网址的横线指示符*/
    private TextView webLine;
    /**电子邮箱的横线指示符*/
    private TextView emailLine;
    /**QQ号的横线指示符*/
    private TextView qqLine;
    /**微信号的横线指示符*/
    private TextView wechatLine;
    /**邮编的横线指示符*/
    private TextView postcodeLine;
    /**传真号码的横线指示符*/
    private TextView faxLine;
    /**籍贯*/
    private TextView nativePlaceText;
    /**籍贯的横线指示符*/
    private TextView nativePlaceLine;
    /**毕业院校的横线指示符*/
    private TextView schoolLine;
    /**公司Logo的文字提示*/
    private TextView companyLogoHint;
    /**头像的文字提示*/
    private TextView userLogoHint;
    /**公司Logo图标*/
    private CircleImageView companyLogoView;
    /**头像图标*/
    private CircleImageView userLogoView;
    /**姓名*/
    private EditText nameEdit;
    /**职位*/
    private EditText positionEdit;
    /**公司*/
    private EditText companyEdit;
    /**手机*/
    private EditText cellphoneEdit;
    /**电话*/
    private EditText telphoneEdit;
    /**地址*/
    private EditText addressEdit;
    /**网址*/
    private EditText webEdit;
    /**电子邮箱*/
    private EditText emailEdit;
    /**QQ号码*/
    private EditText qqEdit;
    /**微信号码*/
    private EditText wechatEdit;
    /**邮编*/
    private EditText postcodeEdit;
    /**传真号码*/
    private EditText faxEdit;
    /**毕业院校*/
    private EditText schoolEdit;
    /**选择性别*/
    private LinearLayout sexLayout;
    /**选择客户*/
    private LinearLayout customerLayout;
    /**选择生日*/
    private LinearLayout birthdayLayout;
    /**网址布局*/
    private LinearLayout webLayout;
    /**电子邮箱布局*/
    private LinearLayout emailLayout;
    /**QQ号码布局*/
    private LinearLayout qqLayout;
    /**微信号码的布局*/
    private LinearLayout wechatLayout;
    /**邮编的布局*/
    private LinearLayout postcodeLayout;
    /**传真号码的布局*/
    private LinearLayout faxLayout;
    /**籍贯*/
    private LinearLayout nativePlaceLayout;
    /**毕业院校*/
    private LinearLayout schoolLayout;
    /**增加更多字段*/
    private LinearLayout addMoreLayout;
    /**公司Logo*/
    private LinearLayout companyLogoLayout;
    /**头像*/
    private LinearLayout userLogoLayout;
    /**增加一个手机号码*/
    private ImageView cellphoneIcon;
    /**增加一个座机号码*/
    private ImageView telphoneIcon;
    /**增加一个地址*/
    private ImageView addressIcon;
    /**手机列表*/
    private MyListView cellphoneList;
    /**电话列表*/
    private MyListView telphoneList;
    /**地址列表*/
    private MyListView addressList;
    /**
     * Adapters for the extra cellphone, telephone and address rows. Each gets its own mode value
     * when built and is bound to its list at the end of initData.
     */
    private PhoneNumberAdapter cellphoneAdapter;
    private PhoneNumberAdapter telphoneAdapter;
    private PhoneNumberAdapter addressAdapter;
    /**手机集合*/
    private List<String> cellphones;
    /**座机集合*/
    private List<String> telphones;
    /**地址集合*/
    private List<String> addresses;
    /**
     * Non-null only while a location broadcast is awaited. onPause uses this to decide whether
     * locating must restart in onResume.
     */
    private LocationReceiver locationReceiver = null;
    /**
     * Record being edited, set only for flags 2 and 4. submit reads its id, tags and type, and the
     * success path reads its old numbers.
     */
    private ConnectionInfoBean connectionInfo;
    /**页面标识*/
    private int pageFlag;
    /**扫描页面带过来的bean*/
    private ScanResultBean scanResult;
    /**性别*/
    private String sexValue;
    /**客户id*/
    private String customerId;
    /**已选择的更多字段*/
    private ArrayList<String> selectedTags;
    /**出生省*/
    private String birthProvinceId;
    /**出生市*/
    private String birthCityId;
    /**出生县*/
    private String birthCountryId;
    /**出生省*/
    private String birthProvinceName;
    /**出生市*/
    private String birthCityName;
    /**出生县*/
    private String birthCountryName;
    /**定位纬度*/
    private double latitude;
    /**定位经度*/
    private double longitude;
    /**定位因页面暂停而中断*/
    private boolean locationPaused = false;
    /**照片缓存路径*/
    private File cacheDir;
    /**照片保存路径*/
    private File photoFile;
    /**照片生成的时间*/
    private long photoTimestamp = 0;
    /**选择照片的提示对话框*/
    private Dialog photoDialog;
    /**裁剪照片的uri*/
    private Uri cropUri;
    /**1:公司Logo，2：个人头像*/
    private int logoType;
    /**公司Logo路径*/
    private String companyLogoPath;
    /**个人头像路径*/
    private String userLogoPath;
    /**公司Logo*/
    private UploadBitmapBean companyLogoBean;
    /**个人头像*/
    private UploadBitmapBean userLogoBean;

    /**性别选择的startActivityForResult请求码*/
    private final int sexRequestCode = 11;
    /**客户选择的startActivityForResult请求码*/
    private final int customerRequestCode = 12;
    /**出生地选择的startActivityForResult请求码*/
    private final int placeRequestCode = 13;
    /**选择更多字段的startActivityForResult请求码*/
    private final int tagRequestCode = 14;
    /**照相的startActivityForResult请求码*/
    private final int cameraRequestCode = 15;
    /**照片选择的startActivityForResult请求码*/
    private final int galleryRequestCode = 16;
    /**裁剪的startActivityForResult请求码*/
    private final int cropRequestCode = 17;
    /**定位成功的消息码*/
    private final int locationRequestCode = 18;
    /**照相权限请求码*/
    private final int cameraPermissionCode = 19;
    /**相册权限请求码*/
    private final int galleryPermissionCode = 20;

    /**
     * Handles the message LocationReceiver posts once coordinates are stored. It unregisters the
     * receiver, stops the helper and stamps the application with the current time, which lets a
     * later initData reuse that location instead of locating again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == locationRequestCode) {
                unregisterLocationReceiver();
                locationHelper.stopLocation(0);
                // 把最新的定位时间赋值给application
                app.setLocationTime(System.currentTimeMillis());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化控件
     * */
    @Override
    protected void initView() {
        // Stretches the window to full width and height before the views are looked up.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        //状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setTintVisible(true);
        // 状态栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);
        // app and locationHelper are created here because initData and the pause and resume
        // handlers use both.
        app = (IDaoweiApplication) getApplication();
        locationHelper = new LocationHelper(getApplicationContext(), app, null);
        //照片的缓存路径
        cacheDir = new File(FileUtils.getImageDir());
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        sexText = (TextView) findView(R.id.connection_add_tv_sex);
        customerText = (TextView) findView(R.id.connection_add_tv_customer);
        customerLine = (TextView) findView(R.id.connection_add_tv_customer_line);
        birthdayText = (TextView) findView(R.id.connection_add_tv_birthday);
        birthdayLine = (TextView) findView(R.id.connection_add_tv_birthday_line);
        webLine = (TextView) findView(R.id.connection_add_tv_web_line);
        emailLine = (TextView) findView(R.id.connection_add_tv_email_line);
        qqLine = (TextView) findView(R.id.connection_add_tv_qq_line);
        wechatLine = (TextView) findView(R.id.connection_add_tv_wechat_line);
        postcodeLine = (TextView) findView(R.id.connection_add_tv_postcode_line);
        faxLine = (TextView) findView(R.id.connection_add_tv_fax_line);
        nativePlaceText = (TextView) findView(R.id.connection_add_tv_native_place);
        nativePlaceLine = (TextView) findView(R.id.connection_add_tv_native_place_line);
        schoolLine = (TextView) findView(R.id.connection_add_tv_school_line);
        companyLogoHint = (TextView) findView(R.id.connection_add_tv_comp_logo);
        userLogoHint = (TextView) findView(R.id.connection_add_tv_user_logo);
        companyLogoView = (CircleImageView) findView(R.id.connection_add_ci_comp_logo);
        userLogoView = (CircleImageView) findView(R.id.connection_add_ci_user_logo);
        nameEdit = (EditText) findView(R.id.connection_add_et_name);
        positionEdit = (EditText) findView(R.id.connection_add_et_position);
        companyEdit = (EditText) findView(R.id.connection_add_et_comp);
        cellphoneEdit = (EditText) findView(R.id.connection_add_et_cellphone);
        telphoneEdit = (EditText) findView(R.id.connection_add_et_telphone);
        addressEdit = (EditText) findView(R.id.connection_add_et_address);
        webEdit = (EditText) findView(R.id.connection_add_et_web);
        emailEdit = (EditText) findView(R.id.connection_add_et_email);
        qqEdit = (EditText) findView(R.id.connection_add_et_qq);
        wechatEdit = (EditText) findView(R.id.connection_add_et_wechat);
        postcodeEdit = (EditText) findView(R.id.connection_add_et_postcode);
        faxEdit = (EditText) findView(R.id.connection_add_et_fax);
        schoolEdit = (EditText) findView(R.id.connection_add_et_school);
        sexLayout = (LinearLayout) findView(R.id.connection_add_ll_sex);
        customerLayout = (LinearLayout) findView(R.id.connection_add_ll_customer);
        birthdayLayout = (LinearLayout) findView(R.id.connection_add_ll_birthday);
        webLayout = (LinearLayout) findView(R.id.connection_add_ll_web);
        emailLayout = (LinearLayout) findView(R.id.connection_add_ll_email);
        qqLayout = (LinearLayout) findView(R.id.connection_add_ll_qq);
        wechatLayout = (LinearLayout) findView(R.id.connection_add_ll_wechat);
        postcodeLayout = (LinearLayout) findView(R.id.connection_add_ll_postcode);
        faxLayout = (LinearLayout) findView(R.id.connection_add_ll_fax);
        nativePlaceLayout = (LinearLayout) findView(R.id.connection_add_ll_native_place);
        schoolLayout = (LinearLayout) findView(R.id.connection_add_ll_school);
        addMoreLayout = (LinearLayout) findView(R.id.connection_add_ll_add_more);
        companyLogoLayout = (LinearLayout) findView(R.id.connection_add_ll_comp_logo);
        userLogoLayout = (LinearLayout) findView(R.id.connection_add_ll_user_logo);
        cellphoneIcon = (ImageView) findView(R.id.connection_add_iv_cellphone);
        telphoneIcon = (ImageView) findView(R.id.connection_add_iv_telphone);
        addressIcon = (ImageView) findView(R.id.connection_add_iv_address);
        cellphoneList = (MyListView) findView(R.id.connection_add_listview_cellphone);
        telphoneList = (MyListView) findView(R.id.connection_add_listview_telphone);
        addressList = (MyListView) findView(R.id.connection_add_listview_address);
        // The second argument gives each adapter its own mode value: 0 for cellphones, 1 for
        // telephones, 2 for addresses, matching the lists they receive later.
        cellphoneAdapter = new PhoneNumberAdapter(context, 0);
        telphoneAdapter = new PhoneNumberAdapter(context, 1);
        addressAdapter = new PhoneNumberAdapter(context, 2);
        // These lists start empty. initData may fill them from the edited record or the scan
        // result before the adapters receive them.
        cellphones = new ArrayList<String>();
        telphones = new ArrayList<String>();
        addresses = new ArrayList<String>();
        selectedTags = new ArrayList<String>();

        // Every clickable view, including the three add icons, gets an ActivityClickListener
        // wrapping this activity, and onClick handles their ids.
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.post);
        rightButton.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        sexLayout.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        birthdayLayout.setOnClickListener(new ActivityClickListener(this));
        nativePlaceLayout.setOnClickListener(new ActivityClickListener(this));
        addMoreLayout.setOnClickListener(new ActivityClickListener(this));
        companyLogoLayout.setOnClickListener(new ActivityClickListener(this));
        userLogoLayout.setOnClickListener(new ActivityClickListener(this));
        addressIcon.setOnClickListener(new ActivityClickListener(this));
        telphoneIcon.setOnClickListener(new ActivityClickListener(this));
        cellphoneIcon.setOnClickListener(new ActivityClickListener(this));
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initData() {
        // The flag defaults to 0 when absent. That takes the add branch with no prefill and starts
        // locating.
        pageFlag = getIntent().getIntExtra("flag", 0);
        // Flags 2 and 4 are the edit modes, and every other value takes the add branch further
        // down.
        if (pageFlag == 2 || pageFlag == 4) {
            connectionInfo = (ConnectionInfoBean) getIntent().getSerializableExtra("bean");
            //修改联系人
            titleText.setText(R.string.connection_add_tv_update_title);
            //标识为4时姓名和公司不可编辑
            if (pageFlag == 4) {
                // Flag 4 removes focusability from name and company and greys their text. Their
                // values are still sent on submit.
                nameEdit.setFocusable(false);
                companyEdit.setFocusable(false);
                nameEdit.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                companyEdit.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            }
            nameEdit.setText(connectionInfo.name);
            positionEdit.setText(connectionInfo.title);
            companyEdit.setText(connectionInfo.company_name);
            //手机
            if (connectionInfo.phone.contains(",")) {
                // Stored phones are comma separated. For "a,b,c" the EditText gets a and the
                // extras list gets b and c, while a value without a comma goes whole into the
                // EditText.
                String[] phones = connectionInfo.phone.split(",");
                cellphones.addAll(Arrays.asList(phones).subList(1,phones.length));
                cellphoneEdit.setText(phones[0]);
            } else {
                cellphoneEdit.setText(connectionInfo.phone);
            }
            //性別
            sexValue = String.valueOf(connectionInfo.sex);
            // sexValue keeps the raw number so submit resends it if the user makes no new choice.
            // 0 shows the first label, 1 the second, and any other value the undisclosed label.
            if (connectionInfo.sex == 0) {
                sexText.setText(R.string.boy);
            } else if (connectionInfo.sex == 1) {
                sexText.setText(R.string.girl);
            } else {
                sexText.setText(R.string.connection_add_tv_sex_secret);
            }
            //客户
            customerId = connectionInfo.link_cid;
            // The customer row shows only in flag 2 with a linked customer id. Otherwise, and
            // always in flag 4, the row and its divider are hidden. customerId is still sent
            // whenever it is non-empty.
            if (pageFlag == 2 && !TextUtils.isEmpty(customerId)) {
                customerText.setText(connectionInfo.basic.customer_name);
            } else {
                customerLayout.setVisibility(View.GONE);
                customerLine.setVisibility(View.GONE);
            }
            //座机
            String telphone = connectionInfo.contact_tel;
            // Telephones use the same comma split as the phones, and the block is skipped when the
            // value is empty.
            if (!TextUtils.isEmpty(telphone)) {
                if (telphone.contains(",")) {
                    String[] telphones = telphone.split(",");
                    for (int i = 1; i < telphones.length; i++) {
                        this.telphones.add(telphones[i]);
                    }
                    telphoneEdit.setText(telphones[0]);
                } else {
                    telphoneEdit.setText(telphone);
                }
            }
            //地址
            List<String> addressLists = connectionInfo.addressLists;
            // Addresses already arrive as a list. Element 0 goes to the EditText and the rest to
            // the extras list, and an empty list leaves both untouched.
            if (addressLists.size() != 0) {
                for (int i = 1; i < addressLists.size(); i++) {
                    addresses.add(addressLists.get(i));
                }
                addressEdit.setText(addressLists.get(0));
            }
            //网址
            if (!TextUtils.isEmpty(connectionInfo.website)) {
                // Each optional field present in the record shows its row and divider and adds its
                // tag. That keeps selectedTags matching the visible rows when it is handed to the
                // field picker.
                webEdit.setText(connectionInfo.website);
                webLayout.setVisibility(View.VISIBLE);
                webLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_website");
            }
            //邮箱
            if (!TextUtils.isEmpty(connectionInfo.email)) {
                emailEdit.setText(connectionInfo.email);
                emailLayout.setVisibility(View.VISIBLE);
                emailLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_email");
            }
            //QQ
            if (!TextUtils.isEmpty(connectionInfo.qq)) {
                qqEdit.setText(connectionInfo.qq);
                qqLayout.setVisibility(View.VISIBLE);
                qqLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_qq");
            }
            //微信
            if (!TextUtils.isEmpty(connectionInfo.weixin)) {
                wechatEdit.setText(connectionInfo.weixin);
                wechatLayout.setVisibility(View.VISIBLE);
                wechatLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_wx");
            }
            //邮编
            if (!TextUtils.isEmpty(connectionInfo.postcode)) {
                postcodeEdit.setText(connectionInfo.postcode);
                postcodeLayout.setVisibility(View.VISIBLE);
                postcodeLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_postcode");
            }
            //传真
            if (!TextUtils.isEmpty(connectionInfo.office_fax)) {
                faxEdit.setText(connectionInfo.office_fax);
                faxLayout.setVisibility(View.VISIBLE);
                faxLine.setVisibility(View.VISIBLE);
                selectedTags.add("c_fax");
            }
            //生日
            if (!TextUtils.isEmpty(connectionInfo.birthday)) {
                birthdayText.setText(connectionInfo.birthday);
                birthdayLine.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                selectedTags.add("c_birthday");
            }
            //籍貫
            if (!TextUtils.isEmpty(connectionInfo.birth_province.province_id)) {
                // Birthplace counts as set when the province id is non-empty, and the city and
                // county ids and names are then copied too. A missing county name becomes an empty
                // string so the text below does not gain the word null.
                selectedTags.add("c_birthaddress");
                nativePlaceLine.setVisibility(View.VISIBLE);
                nativePlaceLayout.setVisibility(View.VISIBLE);
                birthProvinceId = connectionInfo.birth_province.province_id;
                birthCityId = connectionInfo.birth_city.id;
                birthCountryId = connectionInfo.birth_country.id;
                birthProvinceName = connectionInfo.birth_province.name;
                birthCityName = connectionInfo.birth_city.name;
                birthCountryName = connectionInfo.birth_country.name;
                if (TextUtils.isEmpty(birthCountryName)) {
                    birthCountryName = "";
                }
                // When province and city names are equal, only province plus county is shown.
                // Names P, P, C give PC, while P, Q, C give PQC.
                if (birthProvinceName.equals(birthCityName)) {
                    nativePlaceText.setText(birthProvinceName+birthCountryName);
                } else {
                    nativePlaceText.setText(birthProvinceName+birthCityName+birthCountryName);
                }
            }
            //毕业院校
            if (!TextUtils.isEmpty(connectionInfo.school)) {
                schoolEdit.setText(connectionInfo.school);
                schoolLine.setVisibility(View.VISIBLE);
                schoolLayout.setVisibility(View.VISIBLE);
                selectedTags.add("c_school");
            }
            // A relative photo path is prefixed with the stored headphotosrc value, and one
            // starting with http is used as is. The hint is hidden as soon as an image is to be
            // shown.
            String userLogoUrl = connectionInfo.photo;
            if (!TextUtils.isEmpty(userLogoUrl)) {
                userLogoHint.setVisibility(View.INVISIBLE);
                if (!userLogoUrl.startsWith("http")) {
                    userLogoUrl = mSharedPreferencesHelper.getString("headphotosrc") + userLogoUrl;
                }
                mImageLoader.displayImage(userLogoUrl, userLogoView, ImageOptions.getDisplayOptions());
            }
            // The company logo follows the same URL rule as the personal photo.
            String companyLogoUrl = connectionInfo.company_photo;
            if (!TextUtils.isEmpty(companyLogoUrl)) {
                companyLogoHint.setVisibility(View.INVISIBLE);
                if (!companyLogoUrl.startsWith("http")) {
                    companyLogoUrl = mSharedPreferencesHelper.getString("headphotosrc") + companyLogoUrl;
                }
                mImageLoader.displayImage(companyLogoUrl, companyLogoView, ImageOptions.getDisplayOptions());
            }
        } else {
            //添加联系人
            instance = this;
            titleText.setText(R.string.connection_add_tv_title);
            // Flag 3 prefills from a scan result whose multi-valued fields are split on
            // semicolons, not commas. For example "a;b" puts a in the EditText and b in the extras
            // list.
            if (pageFlag == 3) {
                scanResult = (ScanResultBean) getIntent().getSerializableExtra("bean");
                nameEdit.setText(scanResult.name);
                positionEdit.setText(scanResult.position);
                companyEdit.setText(scanResult.company);
                if (scanResult.cellphone.contains(";")) {
                    String[] cellphones = scanResult.cellphone.split(";");
                    this.cellphones.addAll(Arrays.asList(cellphones).subList(1, cellphones.length));
                    cellphoneEdit.setText(cellphones[0]);
                } else {
                    cellphoneEdit.setText(scanResult.cellphone);
                }
                String telphone = scanResult.telephone;
                if (!TextUtils.isEmpty(telphone)) {
                    if (telphone.contains(";")) {
                        String[] telphones = telphone.split(";");
                        for (int i = 1; i < telphones.length; i++) {
                            this.telphones.add(telphones[i]);
                        }
                        telphoneEdit.setText(telphones[0]);
                    } else {
                        telphoneEdit.setText(telphone);
                    }
                }
                String address =  scanResult.address;
                if (!TextUtils.isEmpty(address)) {
                    if (address.contains(";")) {
                        String[] addresses = address.split(";");
                        for (int i = 1; i < addresses.length; i++) {
                            this.addresses.add(addresses[i]);
                        }
                        addressEdit.setText(addresses[0]);
                    } else {
                        addressEdit.setText(address);
                    }
                }
                // Only website, email, postcode and fax are prefilled from a scan. Each one shows
                // its row and adds its tag, as the edit path does.
                if (!TextUtils.isEmpty(scanResult.website)) {
                    webEdit.setText(scanResult.website);
                    webLayout.setVisibility(View.VISIBLE);
                    webLine.setVisibility(View.VISIBLE);
                    selectedTags.add("c_website");
                }
                if (!TextUtils.isEmpty(scanResult.email)) {
                    emailEdit.setText(scanResult.email);
                    emailLayout.setVisibility(View.VISIBLE);
                    emailLine.setVisibility(View.VISIBLE);
                    selectedTags.add("c_email");
                }
                if (!TextUtils.isEmpty(scanResult.postcode)) {
                    postcodeEdit.setText(scanResult.postcode);
                    postcodeLayout.setVisibility(View.VISIBLE);
                    postcodeLine.setVisibility(View.VISIBLE);
                    selectedTags.add("c_postcode");
                }
                if (!TextUtils.isEmpty(scanResult.fax)) {
                    faxEdit.setText(scanResult.fax);
                    faxLayout.setVisibility(View.VISIBLE);
                    faxLine.setVisibility(View.VISIBLE);
                    selectedTags.add("c_fax");
                }
            } else if (pageFlag == 1) {
                // Flag 1 takes name and phone straight from intent extras without any splitting.
                String name = getIntent().getStringExtra("name");
                String phone = getIntent().getStringExtra("phone");
                nameEdit.setText(name);
                cellphoneEdit.setText(phone);
            }
        }
        //新增联系人时获取定位
        if (pageFlag == 0 || pageFlag == 1 || pageFlag == 3) {
            //已有近期定位结果时直接使用，否则重新定位
            if (app.getLocation() != null && AppUtils.isWithinFiveMinutes(app.getLocationTime())) {
                // A stored location is reused only when the application has one and
                // AppUtils.isWithinFiveMinutes accepts its time. Otherwise the receiver is
                // registered before locating starts, so the result broadcast has a listener.
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                registerLocationReceiver();
                locationHelper.setMode(0);
                locationHelper.startLocation();
            }
        }
        // Lists are handed to the adapters only after prefill, so any entries split off above
        // appear as extra rows.
        cellphoneAdapter.setPhoneList(cellphones);
        telphoneAdapter.setPhoneList(telphones);
        addressAdapter.setPhoneList(addresses);
        cellphoneList.setAdapter(cellphoneAdapter);
        telphoneList.setAdapter(telphoneAdapter);
        addressList.setAdapter(addressAdapter);
    }

    @Override
    protected void onDestroy() {
        // Cleared every time, including in edit mode, where this page never set it.
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A receiver still registered at pause means no location has arrived yet, because the
        // handler unregisters it on success. That is remembered so onResume can restart.
        locationPaused = locationReceiver != null;
        unregisterLocationReceiver();
        locationHelper.stopLocation(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating that was interrupted by onPause starts again here.
        if (locationPaused) {
            // The flag is cleared first so that a later resume without a new pause does not start
            // another round.
            locationPaused = false;
            registerLocationReceiver();
            locationHelper.setMode(0);
            locationHelper.startLocation();
        }
    }

    /**
     * startActivityForResult 的返回值
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns a 1-based position as a string. Subtracting one stores 0 for position
        // 1 and 1 for position 2.
        if (requestCode == sexRequestCode && data!=null) {
            sexValue = String.valueOf(Integer.parseInt(data.getStringExtra("position"))-1);
            sexText.setText(data.getStringExtra("name"));
        } else if (requestCode == customerRequestCode && data != null) {
            // Replaces any customer chosen before. The name is only shown; submit sends the id.
            customerId = data.getStringExtra("customerID");
            customerText.setText(data.getStringExtra("customerName"));
        } else if (requestCode == placeRequestCode && data != null) {
            //选择籍贯
            birthProvinceId = data.getStringExtra("pid");
            // Uses the same display rule as the edit prefill, with the county taken from the
            // countyid and countyname extras.
            birthCityId = data.getStringExtra("cid");
            birthCountryId = data.getStringExtra("countyid");
            birthProvinceName = data.getStringExtra("pname");
            birthCityName = data.getStringExtra("cname");
            birthCountryName = data.getStringExtra("countyname");
            if (TextUtils.isEmpty(birthCountryName)) {
                birthCountryName = "";
            }
            if (birthProvinceName.equals(birthCityName)) {
                nativePlaceText.setText(birthProvinceName+birthCountryName);
            } else {
                nativePlaceText.setText(birthProvinceName+birthCityName+birthCountryName);
            }
        } else if (requestCode == tagRequestCode && data != null) {
            // The returned list replaces selectedTags entirely. updateFieldVisibility then hides
            // and clears every field whose tag is missing.
            selectedTags = data.getStringArrayListExtra("list");
            updateFieldVisibility();
        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // When the field is null, photoFile is rebuilt from photoTimestamp, which gives the
            // same cacheDir/<timestamp>.jpg path that openCamera used.
            if (photoFile == null) {
                photoFile = new File(cacheDir.getPath(), photoTimestamp+".jpg");
            }
            // Cropping starts only if the camera wrote a non-empty file. A cancelled capture
            // returns a code other than RESULT_OK and never reaches this branch.
            if (photoFile.exists() && photoFile.length() != 0) {
                cropPhotoFile(new File(photoFile.getPath()));
            }
        } else if (requestCode == galleryRequestCode && data != null) {
            // The image picker returns a file path in the path extra, and an empty one is ignored.
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                cropPhotoFile(new File(path));
            }
        } else if (requestCode == cropRequestCode && data != null) {
            try {
                // cropUri was set by buildCropIntent for the current logoType, and logoType still
                // picks which bean and view get the decoded bitmap. A null decode leaves both
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                if (bitmap != null) {
                    if (logoType == 1) {
                        // The bean pairs the source path recorded by cropPhotoFile with the
                        // cropped bitmap that submit uploads.
                        companyLogoBean = new UploadBitmapBean(companyLogoPath, bitmap);
                        companyLogoHint.setVisibility(View.INVISIBLE);
                        companyLogoView.setImageBitmap(bitmap);
                    } else if (logoType == 2) {
                        userLogoBean = new UploadBitmapBean(userLogoPath, bitmap);
                        userLogoHint.setVisibility(View.INVISIBLE);
                        userLogoView.setImageBitmap(bitmap);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // 从应用权限设置页面返回时，重新检查权限
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                // After the settings page, a long toast appears only if some permission in
                // PermissionUtils.allPermissions is still missing.
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，"
                        + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3)
                        + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            // Unknown codes, and known codes whose data is null or whose camera result is not
            // RESULT_OK, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 权限申请拒绝时弹出前往设置的提示对话框
     * */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, whatever the request code, offers the settings page. The return from it
        // arrives in onActivityResult under AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)
                        + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    /**
     * 权限申请成功时进行后续操作
     * */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The full set is checked again because this callback also reports partial grants. The
        // camera needs the camera-and-storage set and the gallery needs the storage set.
        if (requestCode == galleryPermissionCode
                && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
            openGallery();
        } else if (requestCode == cameraPermissionCode
                && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Posting runs only when checkInput accepts every required field.
            case R.id.include_topbar_tv_right_button:
                //提交
                if (checkInput()) {
                    submit();
                }
                break;
            case R.id.include_topbar_tv_back:
                //取消
                finish();
                break;
            case R.id.connection_add_ll_sex:
                //性别选择
                intent = new Intent(context, FarmSalesDecisionMakerSelectActivity.class);
                // The sex, customer and birthplace pickers each reply under their own request
                // code, and onActivityResult uses that code to decide which fields to fill.
                intent.putExtra("flag", 43);
                startActivityForResult(intent, sexRequestCode);
                break;
            case R.id.connection_add_ll_customer:
                //客户选择
                intent = new Intent(context, VisitCustomerListActivity.class);
                intent.putExtra("flag", 18);
                startActivityForResult(intent, customerRequestCode);
                break;
            case R.id.connection_add_ll_birthday:
                //生日选择
                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(context, System.currentTimeMillis());
                // The dialog opens on the current time. The chosen timestamp goes through
                // AppUtils.formatDate into the birthday text, which submit sends as it is.
                ymdPickerDialog.setDateSetListener((view1, timestamp) -> birthdayText.setText(AppUtils.formatDate(Long.valueOf(timestamp))));
                ymdPickerDialog.show();
                break;
            case R.id.connection_add_ll_native_place:
                //籍贯
                intent = new Intent(context, SelectCityActivity.class);
                intent.putExtra("flag", 3);
                startActivityForResult(intent, placeRequestCode);
                break;
            case R.id.connection_add_ll_add_more:
                //添加更多字段
                intent = new Intent(context, SelectContactPropertyActivity.class);
                intent.putExtra("flag", 1);
                // Passes the current tag list. The list the picker returns replaces it in
                // onActivityResult.
                intent.putStringArrayListExtra("list", selectedTags);
                startActivityForResult(intent, tagRequestCode);
                break;
            case R.id.connection_add_ll_comp_logo:
                //公司Logo
                logoType = 1;
                // logoType, set just above, follows the image through camera or gallery, crop and
                // decode to choose which logo receives it, so it must stay unchanged until the
                // crop result is handled.
                if (!isFinishing()) {
                    showPhotoDialog();
                }
                break;
            case R.id.connection_add_ll_user_logo:
                //头像
                logoType = 2;
                if (!isFinishing()) {
                    showPhotoDialog();
                }
                break;
            case R.id.connection_add_iv_cellphone:
                // Adds a blank extra row. checkInput rejects the form while any extra cellphone
                // stays blank, whereas submit drops blank extra telephones and addresses.
                cellphones.add("");
                cellphoneAdapter.notifyDataSetChanged();
                break;
            case R.id.connection_add_iv_telphone:
                telphones.add("");
                telphoneAdapter.notifyDataSetChanged();
                break;
            case R.id.connection_add_iv_address:
                addresses.add("");
                addressAdapter.notifyDataSetChanged();
                break;
            case R.id.chooseimg_btn_camare:
                //照相
                photoDialog.cancel();
                //检查权限
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    openCamera();
                } else {
                    // Without the permissions, a request is made under cameraPermissionCode, and
                    // onPermissionsGranted opens the camera once all of them are granted.
                    PermissionUtils.requestPermissions(this, context, 1, cameraPermissionCode);
                }
                break;
            case R.id.chooseimg_btn_photos:
                //从相册选择
                photoDialog.cancel();
                //检查权限
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    openGallery();
                } else {
                    // The gallery follows the same pattern with the storage set under
                    // galleryPermissionCode.
                    PermissionUtils.requestPermissions(this, context, 3, galleryPermissionCode);
                }
                break;
            // Cancel falls through to the background case, so both only close the dialog.
            case R.id.chooseimg_btn_canle:
                //取消照片选择
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_add;
    }

    /**
     * 显示照片选择对话框
     * */
    @SuppressWarnings("deprecation")
    private void showPhotoDialog() {
        // Each call builds a new dialog and stores it in photoDialog, which the camera, gallery
        // and cancel cases in onClick then close.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button cameraButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button galleryButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button cancelButton = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgText = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        // The dialog buttons use the same listener type as the page, so the chooseimg cases in
        // onClick handle their ids.
        cameraButton.setOnClickListener(new ActivityClickListener(this));
        galleryButton.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));
        bgText.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    /**
     * 打开相机
     * */
    private void openCamera() {
        // The timestamp names the file and is kept so onActivityResult can rebuild the same path
        // if photoFile is null.
        photoTimestamp = System.currentTimeMillis();
        photoFile = new File(cacheDir.getPath(), photoTimestamp + ".jpg");
        // The directory is created before the camera is asked to write into it. Any old file with
        // the same name is deleted so the size check after capture only sees the new photo.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoFileUri = null;
        // From Android N on, the camera gets a FileProvider content URI under the
        // android.file.path authority, because plain file URIs may not be shared with other apps
        // there. Older releases get a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoFileUri = FileProvider.getUriForFile(this, "android.file.path", photoFile);
        } else {
            photoFileUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * 打开相册
     * */
    private void openGallery() {
        //在相册中挑选照片
        Intent intent = new Intent(context, ImageGridActivity.class);
        // The image grid receives flag 1 and replies under galleryRequestCode with a path extra.
        intent.putExtra("flag", 1);
        startActivityForResult(intent, galleryRequestCode);
    }

    /**
     * 检查输入的参数
     * */
    private boolean checkInput() {
        // Checks run in the order name, position, company, cellphone. The first failure shows its
        // toast, focuses that field and returns false.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.contact_add_name_notice, Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(positionEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.contact_add_position_notice, Toast.LENGTH_SHORT).show();
            positionEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(companyEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.connection_add_tv_comp_hint, Toast.LENGTH_SHORT).show();
            companyEdit.requestFocus();
            return false;
        }
        // && binds tighter than ||, so this fails when the main cellphone is blank or any extra
        // row is exactly empty. An extra row holding only spaces passes, because extras are not
        // trimmed.
        if (TextUtils.isEmpty(cellphoneEdit.getText().toString().trim())
                || cellphones.size() != 0 && cellphones.contains("")) {
            ToastCompat.makeToast(context, R.string.connection_add_tv_cellphone_hint, Toast.LENGTH_SHORT).show();
            cellphoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 上传到服务端
     * */
    private void submit() {
        // Without a network, only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams requestParams = new RequestParams();
            String url = "";
            // Edit modes post to the update URL with the record's id, tags and type. Add modes
            // post to the add URL with type 3 and the coordinates, which are sent as 0.0 if no
            // location has arrived.
            if (pageFlag == 2 || pageFlag == 4) {
                url = ApiUrls.siteBaseUrl + ApiUrls.connectionUpdateUrl;
                requestParams.put("connect_id", connectionInfo.connect_id);
                requestParams.put("tags", connectionInfo.tags);
                requestParams.put("type", String.valueOf(connectionInfo.type));
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.connectionAddUrl;
                //生成轨迹信息
                Intent intent = new Intent(context, TrackUploadService.class);
                // Adding also starts TrackUploadService with point type 98 before the request is
                // filled in.
                intent.putExtra("pointtype", 98);
                startService(intent);
                requestParams.put("type", "3");
                requestParams.put("lat", String.valueOf(latitude));
                requestParams.put("lng", String.valueOf(longitude));
            }
            //姓名
            requestParams.put("name", nameEdit.getText().toString().trim());
            //职位
            requestParams.put("title", positionEdit.getText().toString().trim());
            //公司名称
            requestParams.put("company_name", companyEdit.getText().toString().trim());
            //手机
            StringBuffer cellphoneBuffer = new StringBuffer();
            // A copy of the extras gets the main field at index 0, each entry is followed by a
            // comma, and the final comma is cut off. Main a with extras b and c gives "a,b,c".
            List<String> cellphones = new ArrayList<String>(this.cellphones);
            cellphones.add(0, cellphoneEdit.getText().toString().trim());
            for (int i = 0; i < cellphones.size(); i++) {
                cellphoneBuffer.append(cellphones.get(i)+",");
            }
            requestParams.put("phone", cellphoneBuffer.toString().substring(0, cellphoneBuffer.toString().length()-1));
            //性别
            if (!TextUtils.isEmpty(sexValue)) {
                requestParams.put("sex", sexValue);
            }
            //所属客户id
            if (!TextUtils.isEmpty(customerId)) {
                requestParams.put("link_cid", customerId);
            }
            //座机
            StringBuffer telphoneBuffer = new StringBuffer();
            // Empty telephones are skipped, so an empty main field with extras b and c gives
            // "b,c". When every entry is empty, contact_tel is left out.
            List<String> telphones = new ArrayList<String>(this.telphones);
            telphones.add(0, telphoneEdit.getText().toString().trim());
            for (int i = 0; i < telphones.size(); i++) {
                if (!TextUtils.isEmpty(telphones.get(i))) {
                    telphoneBuffer.append(telphones.get(i)+",");
                }
            }
            if (!TextUtils.isEmpty(telphoneBuffer)) {
                requestParams.put("contact_tel", telphoneBuffer.toString().substring(0, telphoneBuffer.toString().length()-1));
            }
            //地址
            try {
                // Each non-empty address becomes an object with the address and with lat and lng
                // both set to the string 0. The array is sent as JSON text.
                JSONArray addressArray = new JSONArray();
                List<String> addresses = new ArrayList<String>(this.addresses);
                addresses.add(0, addressEdit.getText().toString().trim());
                for (int i = 0; i < addresses.size(); i++) {
                    if (!TextUtils.isEmpty(addresses.get(i))) {
                        JSONObject addressObject = new JSONObject();
                        addressObject.put("address", addresses.get(i));
                        addressObject.put("lat", "0");
                        addressObject.put("lng", "0");
                        addressArray.put(addressObject);
                    }
                }
                if (TextUtils.isEmpty(addressArray.toString())) {
                    JSONObject addressObject = new JSONObject();
                    addressObject.put("address", "");
                    addressObject.put("lat", "0");
                    addressObject.put("lng", "0");
                    addressArray.put(addressObject);
                }
                requestParams.put("address", addressArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These fields are sent even when empty. Fields removed through updateFieldVisibility
            // were cleared there, so they go out as empty strings.
            requestParams.put("website", webEdit.getText().toString().trim());
            requestParams.put("email", emailEdit.getText().toString().trim());
            requestParams.put("qq", qqEdit.getText().toString().trim());
            requestParams.put("weixin", wechatEdit.getText().toString().trim());
            requestParams.put("postcode", postcodeEdit.getText().toString().trim());
            requestParams.put("office_fax", faxEdit.getText().toString().trim());
            requestParams.put("birthday", birthdayText.getText().toString());
            // Birthplace ids are sent only when a province is set, and the county id only when it
            // is non-empty. updateFieldVisibility empties these ids when the birthplace field is
            // removed.
            if (!TextUtils.isEmpty(birthProvinceId)) {
                //要么不选，要么选省市
                requestParams.put("birth_province_id", birthProvinceId);
                requestParams.put("birth_city_id", birthCityId);
                if (!TextUtils.isEmpty(birthCountryId)) {
                    requestParams.put("birth_country_id", birthCountryId);
                }
            }
            requestParams.put("school", schoolEdit.getText().toString().trim());
            // Each cropped logo is compressed in memory to JPEG at quality 80 and attached as a
            // stream named after the current time. The bitmap is then cleared from its bean, so a
            // later submit from this page uploads that logo again only if a new crop replaces it.
            if (companyLogoBean != null && companyLogoBean.getBitmap() != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // 压缩图片
                companyLogoBean.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                requestParams.put("company_logo", inputStream, System.currentTimeMillis()+".jpg");
                companyLogoBean.setBitmap(null);
            }
            if (userLogoBean != null && userLogoBean.getBitmap() != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // 压缩图片
                userLogoBean.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                requestParams.put("head_photo", inputStream, System.currentTimeMillis()+".jpg");
                userLogoBean.setBitmap(null);
            }
            // Client fields close the request. The token sent is the stored token with the stored
            // modelid appended.
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token",
                    mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Persisted cookies are formatted by BrowserCompatSpec into the header value passed
            // with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    requestParams, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // On finish, outstanding requests for this context are cancelled and
                            // the progress dialog opened at the start of submit is closed.
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Any 200 reply shows the server message. Only a result that
                            // JsonDataParser accepts goes on to the mode-specific steps.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent(context, ConnectionInfoActivity.class);
                                    // Edit modes hand back isChange with result code 11 and
                                    // finish. Add mode starts ConnectionInfoActivity with isAdd
                                    // and the new id from the response data, and leaves this page
                                    // open.
                                    if (pageFlag == 2 || pageFlag == 4) {
                                        //修改成功后从数据库中删除原手机号和座机号
                                        if (pageFlag == 2) {
                                            // In flag 2 only, the record's old phone and telephone
                                            // numbers, split on commas, are looked up in
                                            // DatabaseManager2, and each one found is deleted, so
                                            // stored call display entries drop the previous
                                            // numbers.
                                            if (!TextUtils.isEmpty(connectionInfo.phone)) {
                                                if (connectionInfo.phone.contains(",")) {
                                                    String[] phones = connectionInfo.phone.split(",");
                                                    for (String number : phones) {
                                                        if (DatabaseManager2.getInstance(context).hasCallShow(number)) {
                                                            DatabaseManager2.getInstance(context).deleteCallShowByPhone(number);
                                                        }
                                                    }
                                                } else {
                                                    if (DatabaseManager2.getInstance(context).hasCallShow(connectionInfo.phone)) {
                                                        DatabaseManager2.getInstance(context).deleteCallShowByPhone(connectionInfo.phone);
                                                    }
                                                }
                                            }
                                            String contact_tel = connectionInfo.contact_tel;
                                            if (!TextUtils.isEmpty(contact_tel)) {
                                                if (contact_tel.contains(",")) {
                                                    String[] contact_tels = contact_tel.split(",");
                                                    for (String string : contact_tels) {
                                                        if (DatabaseManager2.getInstance(context).hasCallShow(string)) {
                                                            DatabaseManager2.getInstance(context).deleteCallShowByPhone(string);
                                                        }
                                                    }
                                                } else {
                                                    if (DatabaseManager2.getInstance(context).hasCallShow(connectionInfo.contact_tel)) {
                                                        DatabaseManager2.getInstance(context).deleteCallShowByPhone(connectionInfo.contact_tel);
                                                    }
                                                }
                                            }
                                        }
                                        intent.putExtra("isChange", true);
                                        setResult(11, intent);
                                        finish();
                                    } else {
                                        intent.putExtra("isAdd", true);
                                        intent.putExtra("connect_id", JsonDataParser.getDataString(response));
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                // Any status other than 200 gets the generic failure toast.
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
     * 注册定位广播
     * **/
    private void registerLocationReceiver() {
        // The null check makes repeated calls register only one receiver.
        // unregisterLocationReceiver sets the field back to null so the next call registers a new
        // one.
        if (locationReceiver == null) {
            locationReceiver = new LocationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvelix.idaoweiv7.location");
            registerReceiver(locationReceiver, filter);
        }
    }

    /**
     * 取消注册定位广播
     * **/
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
    }

    /**
     * 定位成功
     * */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The location is read from the application, not from the intent. A broadcast that
            // arrives while the application has no location is ignored, and the receiver stays
            // registered.
            if (intent.getAction().equals("com.pelvelix.idaoweiv7.location") && app.getLocation() != null) {
                BDLocation location = app.getLocation();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // The handler then unregisters this receiver, stops locating and records the
                // location time.
                handler.sendEmptyMessage(locationRequestCode);
            }
        }
    }

    /**
     * 更新界面控件的可见状态
     * */
    private void updateFieldVisibility() {
        // Each optional field and its divider are shown when its tag is in selectedTags. Otherwise
        // both are hidden and the input cleared, so submit sends it empty. The tags are c_website,
        // c_email, c_qq, c_wx, c_postcode, c_fax, c_birthday, c_birthaddress and c_school.
        if (selectedTags.contains("c_website")) {
            webLayout.setVisibility(View.VISIBLE);
            webLine.setVisibility(View.VISIBLE);
        } else {
            webLayout.setVisibility(View.GONE);
            webLine.setVisibility(View.GONE);
            webEdit.setText("");
        }
        if (selectedTags.contains("c_email")) {
            emailLayout.setVisibility(View.VISIBLE);
            emailLine.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
            emailEdit.setText("");
        }
        if (selectedTags.contains("c_qq")) {
            qqLayout.setVisibility(View.VISIBLE);
            qqLine.setVisibility(View.VISIBLE);
        } else {
            qqLayout.setVisibility(View.GONE);
            qqLine.setVisibility(View.GONE);
            qqEdit.setText("");
        }
        if (selectedTags.contains("c_wx")) {
            wechatLayout.setVisibility(View.VISIBLE);
            wechatLine.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
            wechatLine.setVisibility(View.GONE);
            wechatEdit.setText("");
        }
        if (selectedTags.contains("c_postcode")) {
            postcodeLayout.setVisibility(View.VISIBLE);
            postcodeLine.setVisibility(View.VISIBLE);
        } else {
            postcodeLayout.setVisibility(View.GONE);
            postcodeLine.setVisibility(View.GONE);
            postcodeEdit.setText("");
        }
        if (selectedTags.contains("c_fax")) {
            faxLayout.setVisibility(View.VISIBLE);
            faxLine.setVisibility(View.VISIBLE);
        } else {
            faxLayout.setVisibility(View.GONE);
            faxLine.setVisibility(View.GONE);
            faxEdit.setText("");
        }
        if (selectedTags.contains("c_birthday")) {
            birthdayLayout.setVisibility(View.VISIBLE);
            birthdayLine.setVisibility(View.VISIBLE);
        } else {
            birthdayLayout.setVisibility(View.GONE);
            birthdayLine.setVisibility(View.GONE);
            birthdayText.setText("");
        }
        // Removing the birthplace also clears its ids and names. With birthProvinceId empty,
        // submit leaves out every birthplace parameter.
        if (selectedTags.contains("c_birthaddress")) {
            nativePlaceLayout.setVisibility(View.VISIBLE);
            nativePlaceLine.setVisibility(View.VISIBLE);
        } else {
            nativePlaceLayout.setVisibility(View.GONE);
            nativePlaceLine.setVisibility(View.GONE);
            nativePlaceText.setText("");
            birthProvinceId = "";
            birthProvinceName = "";
            birthCityId = "";
            birthCityName = "";
            birthCountryId = "";
            birthCountryName = "";
        }
        if (selectedTags.contains("c_school")) {
            schoolLayout.setVisibility(View.VISIBLE);
            schoolLine.setVisibility(View.VISIBLE);
        } else {
            schoolLayout.setVisibility(View.GONE);
            schoolLine.setVisibility(View.GONE);
            schoolEdit.setText("");
        }
    }

    /**
     * 剪切照片
     *
     * @param file 文件
     * */
    private void cropPhotoFile(final File file) {
        // 设置图片的绝对路径
        if (logoType == 1) {
            // The source path is recorded for whichever logo is being set, and the bean built
            // after cropping keeps it.
            companyLogoPath = file.getPath();
        } else if (logoType == 2) {
            userLogoPath = file.getPath();
        }
        Uri uri = null;
        // Uses the same URI choice as openCamera: a FileProvider content URI from Android N on,
        // and a file URI before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "android.file.path", file);
        } else {
            uri = Uri.fromFile(file);
        }
        startActivityForResult(buildCropIntent(uri), cropRequestCode);
    }

    /**
     * 构建一个裁剪剪切意图
     *
     * @param uri 照片的路径
     *
     * @return 裁剪的意图
     * */
    public Intent buildCropIntent(final Uri uri) {
        // Uses the system crop action, asking for a 1:1 region scaled to 300 by 300 and saved as
        // JPEG to cropUri.
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Grants read access so the crop app can open a FileProvider content URI.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Each logoType writes its own file in cacheDir, crop1.jpg or crop2.jpg, and
        // onActivityResult decodes from this same cropUri.
        if (logoType == 1) {
            cropUri = Uri.parse("file://" + File.separator + cacheDir.getPath() + File.separator + "crop1.jpg");
        } else if (logoType == 2) {
            cropUri = Uri.parse("file://" + File.separator + cacheDir.getPath() + File.separator + "crop2.jpg");
        }
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return cropIntent;
    }

}
