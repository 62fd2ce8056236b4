/*
 * Runs a contact form that creates, edits or hands back a customer contact, built from fixed text
 * fields, optional attributes, a cropped head photo and custom fields defined by the server.
 * initData reads the mode from the launching Intent and pre-fills the form from one of three
 * sources: a ConnectionInfoBean in mode 2, a ContactInfoBean with a serialized parameter string in
 * mode 5, or name, phone and scan data. It then calls loadContactOptions, whose response is
 * rendered by initDefinedFields. On confirm, modes 4, 5, 6 and 8 check name duplicates against a
 * list passed in and return a ContactInfoBean through setResult; other modes ask the server about
 * the name and then post a multipart save. Custom-field state is shared through field-id keyed
 * maps here and attachment maps on the application object, which onDestroy clears in mode 2.
 */
package com.pelvelix.idaoweiv7.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.connection.ConnectionInfoBean;
import com.pelvelix.idaoweiv7.activity.connection.ContactMoreInfoActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesDecisionMakerSelectActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.sales.ScanResultBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 名称：CustomerContactAddActivity(新增联系人信息的Activity)
 * 描述：处理新增联系人和手动录入自定义联系人，联系人名片扫描后新增，联系人扫描后新增，CRM联系人修改功能
 */

public class CustomerContactAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Modes 4, 5, 6 and 8 never post to the server from this screen; they only build a
     * ContactInfoBean and return it. Mode 2 is the only mode that uses the update URL, requests
     * existing custom-field values and clears the application's attachment maps when the screen is
     * destroyed.
     */
    private int mode;// 0：新增，1：自定义扫一扫新增，2：修改,3手动新增,4转化新增，5：转化修改,6:名片手动录入，7：联系人扫描自动新增,8：名片扫描新增
    private LinearLayout moreLayout;// 可选属性的父布局
    private LinearLayout sexLayout;// 性别的父布局
    private LinearLayout birthdayLayout;// 生日的父布局
    private LinearLayout addressLayout;// 地址的父布局
    private LinearLayout postcodeLayout;// 邮编的父布局
    private LinearLayout birthAddressLayout;// 出生地址的父布局
    private LinearLayout schoolLayout;// 学校的父布局
    private LinearLayout headPhotoLayout;// 头像的父布局
    private LinearLayout otherInfoLayout;// 其他信息的父布局
    private TextView sexLine;// 性别上方的分割线
    private TextView sexText;// 性别
    private TextView birthdayLine;// 生日上方的分割线
    private TextView birthdayText;// 生日
    private TextView addressLine;// 地址上方的分割线
    private TextView postcodeLine;// 邮编上方的分割线
    private TextView birthAddressLine;// 出生地址上方的分割线
    private TextView birthAddressText;// 出生地址
    private TextView schoolLine;// 学校上方的分割线
    private TextView headPhotoLine;// 头像上方的分割线
    private TextView headPhotoText;// 头像
    private TextView otherInfoLine;// 其他信息上方的分割线
    private TextView positionLine;// 必填字段上方的分割线
    private TextView noMustLine;// 非必填字段上方的分割线
    private CircleImageView headPhotoImage;// 头像图片
    private EditText nameEdit;// 名字
    private EditText positionEdit;// 职位
    private EditText phoneEdit;// 手机号码
    private EditText departEdit;// 所属部门
    private EditText telEdit;// 办公电话
    private EditText faxEdit;// 传真
    private EditText emailEdit;// 邮箱
    private EditText qqEdit;// qq
    private EditText wechatEdit;// 微信
    private EditText remarkEdit;// 备注
    private EditText addressEdit;// 地址
    private EditText postcodeEdit;// 邮编
    private EditText schoolEdit;// 学校
    /**
     * Holds keys such as "c_sex" or "c_school". The key list is passed to
     * SelectContactPropertyActivity, replaced by that screen's result, and then drives
     * updateOptionalFieldVisibility. The edit modes also append keys while pre-filling.
     */
    private ArrayList<String> selectedItems;// 所有可选属性的选择结果值
    /**
     * Stored as text so that an empty value can mean "not chosen". saveContact then omits the sex
     * parameter, and returnContactBean turns it into -1.
     */
    private String sexValue;// 性别值
    /**
     * The birth-place ids start as empty strings so that saveContact's isEmpty check on the
     * province id skips all birth-place parameters until a place is picked or pre-filled.
     */
    private String birthProvinceIdValue = "";// 出生地址省id值
    private String birthCityIdValue = "";// 出生地址市id值
    private String birthCountyIdValue = "";// 出生地址县id值
    private String birthProvinceNameValue = "";// 出生地址省值
    private String birthCityNameValue = "";// 出生地址市值
    private String birthCountyNameValue = "";// 出生地址县值
    private IDaoweiApplication app;
    /**
     * Can be null when the activity was recreated while the camera app was open; the camera result
     * branch rebuilds it from photoTime.
     */
    private File cameraFile;// 照相生成的文件对象
    private File cacheDir;// 缓存文件夹
    /**
     * Each request code must stay unique, because onActivityResult chooses its branch by request
     * code alone. requestMore is also reused as the result code this screen sends back to its
     * caller.
     */
    private final int requestMore = 11;// 选择可选属性的requestCode
    private final int requestSex = 12;// 选择性别的requestCode
    private final int requestBirthAddress = 13;// 选择出生地址的requestCode
    private final int requestCamera = 14;// 调用照相机的requestCode
    private final int requestAlbum = 15;// 调用从相册选择的requestCode
    private final int requestCrop = 16;// 调用剪切的requestCode
    private final int requestOtherInfo = 17;// 跳转到客户联系人信息的requestCode
    private final int requestCameraPermission = 18;// 申请相机权限的requestCode
    private final int requestAlbumPermission = 19;// 申请相册权限的requestCode
    private final int requestSelectedList = 20;// 申请下拉列表的requestCode
    private final int requestFromList = 21;// 申请从列表选择的requestCode
    private final int requestLocation = 22;// 申请定位的requestCode
    private final int requestFile = 23;// 申请文件上传的requestCode
    private final int requestBitmapField = 24;// 申请图片上传的requestCode
    private final int requestFileField = 25;// 申请文件类型上传的requestCode
    private final int requestPicture = 26;// 申请图片上传的requestCode
    private final int requestVoice = 27;// 申请录音的requestCode
    /**
     * Always points to crop.jpg inside cacheDir, so every crop overwrites the previous one. The
     * crop result is read from this Uri, not from the returned Intent.
     */
    private Uri cropUri;// 剪切返回的Uri值
    /**
     * The path of the image that was sent to the cropper, taken before cropping. It becomes the id
     * of the new headPhotoBean.
     */
    private String headPhotoPath;// 头像路径
    private String customerId;// 客户id
    /**
     * In mode 2 this wraps the server photo path with a null bitmap. Only a bean with a non-null
     * bitmap is uploaded or reported as a head photo, so an unchanged server photo is never sent
     * again.
     */
    private UploadBitmapBean headPhotoBean;// 上传头像的bean类
    /**
     * Handed to DefinedFieldViews both when ftype 26 fields are launched and when their results
     * come back under requestBitmapField.
     */
    private Map<Integer, Map<String, List<Object>>> bitmapGroups;
    /**
     * Handed to DefinedFieldViews both when ftype 27 fields are launched and when their results
     * come back under requestFileField.
     */
    private Map<Integer, Map<String, Object>> pictureMap;
    /**
     * Replaced by the "list" extra in modes 4, 5, 6 and 8 and read only by isNameDuplicate; in
     * other modes it stays empty.
     */
    private List<ContactInfoBean> contactListItems = new ArrayList<>();// 该客户在修改时所有联系人
    /**
     * Set only in mode 5. isNameDuplicate uses it so that the contact being edited does not count
     * as its own duplicate.
     */
    private String originalName;// 修改前的联系人姓名
    private TextView titleText;
    private TextView backText;
    private TextView rightButtonText;
    /**
     * The three selection maps are keyed by custom field id. They are filled while pre-filling in
     * modes 2 and 5 and by DefinedFieldViews result handlers, and read back through the public
     * getters.
     */
    private Map<Integer, ArrayList<String>> selectedLists;//下拉列表选择结果
    private Map<Integer, ArrayList<String>> fromSelectedLists;//来自选择框值
    private Map<Integer, ArrayList<String>> fromNameSelectedLists;//来自选择框名称
    /**
     * LinkedHashMap keeps the order of the server response, so custom fields are rendered and
     * split into required and optional groups in that order.
     */
    private Map<Integer, DefinedBean> definedFields;//所有自定义字段列表
    private Map<Integer, DefinedBean> mustFields;//必填字段
    private Map<Integer, DefinedBean> noMustFields;//非必填字段
    private LinearLayout mustLayout;
    private LinearLayout noMustLayout;
    /**
     * DefinedFieldViews adds to this list when picture and voice results arrive. onDestroy passes
     * it to FileUtils.deleteFiles in every mode except 4 and 5.
     */
    private List<String> definedDeleteIds = new ArrayList<>();//用户删除的自定义字段文件id
    /**
     * The view maps are filled by DefinedFieldViews.createFormFields and keyed by field id. Each
     * custom view's id equals its field id, and onClick relies on that when it looks the view up.
     */
    private Map<Integer, EditText> editFields;
    private Map<Integer, Button> fieldButtons;
    private Map<Integer, ImageView> imageViews;
    private Map<Integer, String> imageValues;
    /**
     * Holds the submitted value of each button-style field, which can differ from the text on the
     * button; returnContactBean writes both, and saveContact sends only this value.
     */
    private Map<Integer, String> fieldValues;
    private ConnectionInfoBean connectionBean;
    private ContactInfoBean contactInfo;
    /**
     * Used only in mode 5: the bean's parmString is split on "&" into "key=value" tokens with keys
     * edit, value, imagevalue, bitmap, file and voice, in the formats written by
     * returnContactBean.
     */
    private String[] extraValues;
    private Dialog noticeDialog;
    /**
     * Only the last ContactMoreInfoActivity result counts: each return assigns the flag rather
     * than OR-ing it, so a later "false" clears an earlier "true".
     */
    private boolean isChanged = false;//其他信息是否修改过
    private Dialog photoDialog;
    /**
     * Kept apart from cameraFile so the camera output path can be rebuilt if cameraFile is lost.
     * If both are lost, the rebuilt name becomes "0.jpg".
     */
    private long photoTime = 0;// 照相生成的文件对象的名字，通过时间戳生成
    /**
     * Static handle that other code can use to reach the open screen; it is set in initView and
     * cleared in onDestroy.
     */
    public static CustomerContactAddActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_contact_add;
    }

    /**
     * 返回，其他信息修改过时通知上一页面
     */
    private void goBack() {
        // The result code is requestMore (11), not RESULT_OK, so the caller has to test for that
        // value. When nothing changed, no result is set before finishing.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            setResult(requestMore, intent);
        }
        finish();
    }

    /**
     * Returns null when no list has been stored for the field id; the other two getters behave the
     * same way.
     */
    public ArrayList<String> getFromnameselectedList(int id) {
        return fromNameSelectedLists.get(id);
    }

    public ArrayList<String> getFromselectedList(int id) {
        return fromSelectedLists.get(id);
    }

    public ArrayList<String> getSelectedList(int id) {
        return selectedLists.get(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent here, as in most branches below, makes the condition fail. The check
        // then falls through the remaining branches to super.onActivityResult.
        if (requestCode == requestMore && null != data) {// 所有可选选择浮动结果返回
            // 返回的名字集合
            selectedItems = data.getStringArrayListExtra("list");
            updateOptionalFieldVisibility();
        } else if (requestCode == requestSex && null != data) {// 选择性别浮动
            // The selector returns a 1-based position that must be numeric; subtracting one gives
            // the stored code. For example, position "1" becomes sexValue "0", which initData
            // shows as the first sex string and "2" becomes "1".
            sexValue = String.valueOf(Integer.parseInt(data.getStringExtra("position")) - 1);
            sexText.setText(data.getStringExtra("name"));
        } else if (requestCode == requestBirthAddress && null != data) {// 选择出生地址
            // 地址id
            birthProvinceIdValue = data.getStringExtra("pid");// 省级id
            birthCityIdValue = data.getStringExtra("cid");// 地级id
            birthCountyIdValue = data.getStringExtra("countyid");// 县级id

            // 地址名字
            birthProvinceNameValue = data.getStringExtra("pname");// 省级地址
            birthCityNameValue = data.getStringExtra("cname");// 地级地址
            birthCountyNameValue = data.getStringExtra("countyname");// 县级地址
            // A missing county is normalized to an empty string so the concatenations below never
            // contain "null".
            if (TextUtils.isEmpty(birthCountyNameValue)) {
                birthCountyNameValue = "";
            }
            // When province and city names are the same, the city is dropped to avoid repeating
            // it. Names "P", "P", "C" display as "PC", while "P", "Q", "C" display as "PQC".
            if (birthProvinceNameValue.equals(birthCityNameValue)) {
                birthAddressText.setText(birthProvinceNameValue + birthCountyNameValue);
            } else {
                birthAddressText.setText(birthProvinceNameValue + birthCityNameValue + birthCountyNameValue);
            }
        } else if (requestCode == requestCamera && resultCode == Activity.RESULT_OK) {// 打开照相机完毕并成功调用
            if (cameraFile == null) {
                cameraFile = new File(cacheDir.getPath(), photoTime + ".jpg");
            }
            // A RESULT_OK with a missing or zero-length file means the camera wrote nothing, so
            // cropping is skipped silently.
            if (cameraFile.exists() && cameraFile.length() != 0) {// 存在且照相成功
                startCrop(new File(cameraFile.getPath()));// 启动剪裁功能
            }
        } else if (requestCode == requestAlbum && null != data) {// 调用相册成功
            String path = data.getStringExtra("path");
            if (!TextUtils.isEmpty(path)) {
                // 启动剪裁功能
                startCrop(new File(path));
            }
        } else if (requestCode == requestCrop && null != data) {// 剪切完成调用
            // The cropped image is decoded from cropUri, the EXTRA_OUTPUT target set in
            // buildCropIntent. The returned Intent only has to be non-null.
            try {
                Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                if (null != bm) {
                    // The bean's id is the pre-crop source path from startCrop, not the path of
                    // crop.jpg. Hiding the placeholder text shows that a photo is now present.
                    headPhotoBean = new UploadBitmapBean(headPhotoPath, bm);
                    headPhotoText.setVisibility(View.INVISIBLE);
                    headPhotoImage.setImageBitmap(bm);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == requestOtherInfo && null != data) {// 其他信息浮动结果返回
            isChanged = data.getBooleanExtra("isChange", false);
        } else if (requestCode == requestPicture && null != data) {
            // Picture and voice results also report replaced attachments into definedDeleteIds, so
            // onDestroy can later remove those files.
            DefinedFieldViews.updateBitmapButtonState(data, 0, fieldButtons, definedDeleteIds, app, 0);
        } else if (requestCode == requestVoice && null != data) {
            DefinedFieldViews.updateVoiceButtonState(data, 0, fieldButtons, definedDeleteIds, app, 0);
        } else if (requestCode == requestFile && null != data) {
            DefinedFieldViews.setFileResult(data, 0, fieldButtons, app, 0);
        } else if (requestCode == requestLocation && null != data) {
            // The selected location is written into fieldValues and reflected on the field's
            // button, keyed by the field id that was sent with the request.
            DefinedFieldViews.applyLocationSelection(data, fieldButtons, fieldValues);
        } else if (requestCode == requestSelectedList && null != data) {
            DefinedFieldViews.applyBundleResult(this, data, fieldValues, 2, null, fieldButtons, null, null, null, null, null, null);
        } else if (requestCode == requestFromList && null != data) {
            // Multi-select results update all three selection maps, so reopening the same field
            // starts from the current picks.
            DefinedFieldViews.applyMultiSelectResult(this, data, fieldValues, 2, null, fieldButtons, null, null, null, null, null, selectedLists, fromSelectedLists, fromNameSelectedLists, null);
        } else if (requestCode == requestBitmapField && null != data) {
            // The ftype 26 launch in onClick pairs with this branch; bitmapGroups carries
            // selection state across both calls.
            DefinedFieldViews.handlePersonSelectResult(data, fieldButtons, fieldValues, bitmapGroups);
        } else if (requestCode == requestFileField && null != data) {
            // The ftype 27 launch in onClick pairs with this branch, with pictureMap as the shared
            // state.
            DefinedFieldViews.applyMenuTreeSelection(data, fieldButtons, fieldValues, pictureMap);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {// 从系统设置页返回
            // Coming back from the settings screen, a toast is shown if any of the app's
            // permissions is still missing; nothing is retried automatically.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {// 判断是否点击了拒绝
                ToastCompat.makeToast(CustomerContactAddActivity.this, (context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        int ftype;// 字段类型
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            // Validation runs in a fixed order: name, phone, position, then the required custom
            // fields. The first failure shows a message and stops, and for the fixed fields it
            // also moves focus there.
            case R.id.include_topbar_tv_right_button:
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {//姓名必填
                    ToastCompat.makeToast(context, R.string.contact_add_name_notice, Toast.LENGTH_SHORT).show();
                    nameEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {//手机号必填
                    ToastCompat.makeToast(context, R.string.contact_add_phone_notice, Toast.LENGTH_SHORT).show();
                    phoneEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(positionEdit.getText().toString().trim())) {//职位必填
                    ToastCompat.makeToast(context, R.string.contact_add_position_notice, Toast.LENGTH_SHORT).show();
                    positionEdit.requestFocus();
                    return;
                }
                // mustFields is empty until loadContactOptions has answered, so a confirm tapped
                // before that only checks the three fixed fields.
                if (!DefinedFieldViews.checkRequiredFields(context, 0, mustFields, app, editFields, fieldValues, "", -1, 0)) {
                    return;
                }
                // These modes received the customer's contact list through the Intent, so the name
                // check is local. The other modes ask the server in checkNameAndSave.
                if (mode == 4 || mode == 5 || mode == 6 || mode == 8) {
                    if (isNameDuplicate()) {//名字重复
                        // The stored preference decides the policy: 0 blocks the save with a
                        // toast, while any other value shows a dialog that lets the user continue.
                        if (mSharedPreferencesHelper.getInt("conNameIsRepeat") == 0) {
                            ToastCompat.makeToast(context, getString(R.string.contact_name_same_notice3) + nameEdit.getText().toString().trim() + getString(R.string.contact_name_same_notice4) + nameEdit.getText().toString().trim() + getString(R.string.contact_name_same_notice5), Toast.LENGTH_SHORT).show();
                        } else {
                            showDuplicateNameDialog();
                        }
                    } else {
                        returnContactBean();
                    }
                } else {
                    checkNameAndSave();
                }
                break;
            case R.id.customer_contact_add_ll_more:// 可选属性
                Intent optionIntent = new Intent(context, SelectContactPropertyActivity.class);
                // The current keys are sent so the property picker can show what is already
                // selected; the result replaces selectedItems as a whole.
                optionIntent.putStringArrayListExtra("list", selectedItems);
                startActivityForResult(optionIntent, requestMore);
                break;
            case R.id.customer_contact_add_ll_sex:// 性别的父布局
                Intent intent = new Intent(context, FarmSalesDecisionMakerSelectActivity.class);
                // The flag chooses which list the shared selector shows; the answer comes back
                // under requestSex as a 1-based "position" and a display "name".
                intent.putExtra("flag", 42);
                startActivityForResult(intent, requestSex);
                break;
            case R.id.customer_contact_add_ll_birthday:// 生日的父布局
                // The picker always opens at the current time, even when a birthday is already
                // shown.
                YmdPickerDialog picker = new YmdPickerDialog(context, System.currentTimeMillis());
                picker.setDateSetListener((dialog, time) -> birthdayText.setText(AppUtils.formatDate(time)));
                picker.show();
                break;
            case R.id.customer_contact_add_ll_birthaddress:// 出生地址
                Intent birthaddressIntent = new Intent(context, SelectCityActivity.class);
                birthaddressIntent.putExtra("flag", 2);
                startActivityForResult(birthaddressIntent, requestBirthAddress);
                break;
            case R.id.customer_contact_add_ll_headphoto:// 头像
                showPhotoChooser();
                break;
            case R.id.customer_contact_add_ll_other_info:// 其他信息
                Intent otherInfoIntent = new Intent(context, ContactMoreInfoActivity.class);
                // connectionBean is only assigned in mode 2. In mode 2 the other-info row becomes
                // visible only when requestDefinedFields finds the setting enabled.
                otherInfoIntent.putExtra("bean", connectionBean);
                startActivityForResult(otherInfoIntent, requestOtherInfo);
                break;
            // The user accepted a duplicate name in showDuplicateNameDialog; saving continues
            // along the same mode split used for the first confirm.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                if (mode == 4 || mode == 5 || mode == 6 || mode == 8) {
                    returnContactBean();
                } else {
                    saveContact();
                }
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.chooseimg_btn_camare:
                photoDialog.cancel();
                // The camera path needs both camera and storage permissions. When they are
                // missing, the request is made and takeCamera runs later from
                // onPermissionsGranted.
                if (EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {
                    takeCamera();
                } else {
                    PermissionUtils.requestPermissions(this, context, 1, requestCameraPermission);
                }
                break;
            case R.id.chooseimg_btn_photos:
                photoDialog.cancel();
                if (EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {
                    pickFromAlbum();
                } else {
                    PermissionUtils.requestPermissions(this, context, 3, requestAlbumPermission);
                }
                break;
            case R.id.chooseimg_btn_canle:
            case R.id.chooseimg_tv_bg:
                photoDialog.cancel();
                break;
            default:
                // A custom button's view id is its field id, so the same id looks up its
                // definition. The ftype then chooses a picker, an upload screen or a selector.
                if (fieldButtons.containsKey(v.getId())) {
                    DefinedBean bean = definedFields.get(v.getId());
                    ftype = bean.getFtype();
                    // Types 8, 9 and 10 are edited in place by DefinedFieldViews pickers that
                    // write both the button text and fieldValues.
                    if (ftype == 9) {
                        DefinedFieldViews.pickTimeIntoButton(context, v.getId(), fieldButtons, fieldValues);
                    } else if (ftype == 8) {
                        DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), fieldButtons, fieldValues);
                    } else if (ftype == 10) {
                        DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), fieldButtons, fieldValues);
                    } else if (ftype == 11 || ftype == 12) {
                        Intent picIntent = new Intent(context, DefinedAddPictrueActivity.class);
                        // Types 11 and 12 share one screen and differ only in the flag sent to it.
                        if (ftype == 11) {
                            picIntent.putExtra("flag", 0);// 0：自定义拼图字段，1：自定义拍照字段
                        } else {
                            picIntent.putExtra("flag", 1);// 0：自定义拼图字段，1：自定义拍照字段
                        }
                        // The field id goes along so each result handler knows which field to
                        // update.
                        picIntent.putExtra("field_id", v.getId());
                        startActivityForResult(picIntent, requestPicture);
                    } else if (ftype == 13) {
                        Intent audioIntent = new Intent(context, DefinedAddVoiceActivity.class);
                        audioIntent.putExtra("field_id", v.getId());
                        startActivityForResult(audioIntent, requestVoice);
                    } else if (ftype == 14) {
                        Intent fileIntent = new Intent(context, DefinedAddFileActivity.class);
                        fileIntent.putExtra("field_id", v.getId());
                        startActivityForResult(fileIntent, requestFile);
                    } else if (ftype == 5 || ftype == 6) {
                        // Types 5 and 6 use the same single-choice path; type 7 uses a different
                        // mode argument (10) and its own request code.
                        DefinedFieldViews.openDefinedChoice(bean, 0, requestSelectedList, this, definedFields, fieldValues, null);
                    } else if (ftype == 7) {
                        DefinedFieldViews.openDefinedChoice(bean, 10, requestFromList, this, definedFields, fieldValues, null);
                    } else if (ftype == 18) {
                        // Without location, phone and storage permissions the field only shows a
                        // hint; no permission request is made from here.
                        if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {// 检查定位权限
                            Intent locationIntent = new Intent(context, SelectLocationActivity.class);
                            locationIntent.putExtra("flag", 1);// 自定义选择定位
                            // The stored value for this field, possibly null, is sent so the
                            // location screen can start from the previous pick.
                            locationIntent.putExtra("latlng", fieldValues.get(v.getId()));
                            locationIntent.putExtra("id", v.getId());
                            startActivityForResult(locationIntent, requestLocation);
                        } else {
                            ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (ftype == 26) {
                        DefinedFieldViews.startCheckPersonActivity(requestBitmapField, this, v.getId(), bean.getTitle(), bitmapGroups);
                    } else if (ftype == 27) {
                        DefinedFieldViews.startCheckDepart(requestFileField, this, v.getId(), bean.getTitle(), pictureMap);
                    }
                } else if (imageViews.containsKey(v.getId())) {
                    DefinedFieldViews.openImagePreview(context, imageValues, v.getId());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        // Modes 4 and 5 skip the file deletion, while the other modes remove every file collected
        // in definedDeleteIds.
        if (mode != 4 && mode != 5) {
            FileUtils.deleteFiles(definedDeleteIds);
        }
        // The edit mode loaded existing attachments into application-wide maps. The bitmaps are
        // released first so they can be reclaimed, then every map is cleared so the next screen
        // starts empty.
        if (mode == 2) {
            for (UploadBitmapBean bean : app.getUploadBitmaps()) {
                bean.setBitmap(null);
            }
            for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getDefinedBitmapMap().entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    entry.getValue().get(i).setBitmap(null);
                }
            }
            app.getUploadBitmaps().clear();
            app.getPendingUploads().clear();
            app.getDefinedBitmapMap().clear();
            app.getDefinedVoiceMap().clear();
            app.getDefinedFileMap().clear();
            app.getDefinedBitmapDelMap().clear();
            app.getDefinedVoiceDelMap().clear();
            app.getDefinedFileDelMap().clear();
        }
        super.onDestroy();
    }

    // 点击拒绝所申请权限的处理
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial opens the app-settings dialog; when the user comes back, onActivityResult
        // handles the settings request code.
        new AppSettingsDialog.Builder(this).setTitle(context.getString(R.string.permission_notice)).setRationale((context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name)) + context.getString(R.string.permission_denied_notice2) + "？").build().show();
    }

    // 点击允许所申请权限的处理
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The full permission set is checked again, because this callback can fire when only part
        // of a requested group was granted.
        if (requestCode == requestAlbumPermission && EasyPermissions.hasPermissions(this, PermissionUtils.storagePermissions)) {// 相册权限的申请
            pickFromAlbum();
        } else if (requestCode == requestCameraPermission && EasyPermissions.hasPermissions(this, PermissionUtils.cameraStoragePermissions)) {// 相机权限的申请,和读取sd卡文件权限的申请
            takeCamera();
        }
    }

    // 权限申请回调（自动调用）
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // EasyPermissions gets the result first so it can call onPermissionsGranted or
        // onPermissionsDenied with this activity as the receiver.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setFromnameselectedMap(int id, ArrayList<String> selectedList) {
        fromNameSelectedLists.put(id, selectedList);
    }

    public void setFromselectedMap(int id, ArrayList<String> selectedList) {
        fromSelectedLists.put(id, selectedList);
    }

    public void setSelectedMap(int id, ArrayList<String> selectedList) {
        selectedLists.put(id, selectedList);
    }

    /**
     * 展示图片选择框
     */
    private void showPhotoChooser() {
        // A new dialog is built on every tap. Its buttons and full-screen background all send
        // clicks to onClick, where each choice closes the dialog before acting.
        photoDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        photoDialog.setContentView(R.layout.dialog_photo_chooseing);
        photoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photoDialog.setCanceledOnTouchOutside(true);
        Button camareBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_camare);
        Button photosBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_photos);
        Button canleBtn = (Button) photoDialog.findViewById(R.id.chooseimg_btn_canle);
        TextView bgTextview = (TextView) photoDialog.findViewById(R.id.chooseimg_tv_bg);
        camareBtn.setOnClickListener(new ActivityClickListener(this));
        photosBtn.setOnClickListener(new ActivityClickListener(this));
        canleBtn.setOnClickListener(new ActivityClickListener(this));
        bgTextview.setOnClickListener(new ActivityClickListener(this));
        photoDialog.show();
    }

    /**
     * 获取自定义字段列表的网络请求
     */
    private void loadContactOptions() {
        // In mode 2 the request also asks for stored values of this contact (obj_id), so each
        // returned DefinedBean carries fieldData that initDefinedFields uses to pre-fill. Without
        // a network only a toast is shown, and the custom fields never appear.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("d_type", "17");
            if (mode == 2) {
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
                params.put("obj_id", connectionBean.connect_id);
            }
            params.put("os", "1");
            params.put("ver", "9.55");//客户版本
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended. The same construction
            // is used by every request on this screen.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec c = new BrowserCompatSpec();
            String postUrl = ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl;
            mAsyncHttpClient.post(null, postUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Once the request finishes, any other requests still tied to this context are
                    // cancelled as well.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, CustomerContactAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        // Beans are keyed by field id; a repeated id replaces the earlier bean but
                        // keeps the position where that id was first inserted.
                        List<DefinedBean> beans = JsonUtils.parseDataArray(response, DefinedBean.class);
                        for (int i = 0; i < beans.size(); i++) {
                            definedFields.put(beans.get(i).getField_id(), beans.get(i));
                        }
                        // The split depends only on ismust being exactly 1; every other value,
                        // including 0 and missing values, makes the field optional.
                        if (definedFields.size() != 0) {
                            for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                                if (entry.getValue().getIsmust() == 1) {
                                    mustFields.put(entry.getValue().getField_id(), entry.getValue());
                                } else {
                                    noMustFields.put(entry.getValue().getField_id(), entry.getValue());
                                }
                            }
                            showDefinedFields();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询其他信息是否开启的网络请求
     */
    private void requestDefinedFields() {
        // Asks for setting 50 and reveals the other-information row only when the data is present,
        // is not the literal text "null" and has set_status "1". It shows no progress dialog, and
        // only mode 2 calls it.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("stype", "50");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec c = new BrowserCompatSpec();
            String postUrl = ApiUrls.siteBaseUrl + ApiUrls.getSingleSetUrl;
            mAsyncHttpClient.post(null, postUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        if (!TextUtils.isEmpty(JsonDataParser.getDataString(response)) && !"null".equals(JsonDataParser.getDataString(response)) && "1".equals(JsonDataParser.getFieldString(response, "set_status"))) {
                            otherInfoLine.setVisibility(View.VISIBLE);
                            otherInfoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
    }

    /**
     * 通过照相机返回头像地址
     */
    private void takeCamera() {
        // The timestamp name keeps each shot distinct, and it is saved so the file can be rebuilt
        // later. A leftover file with the same name is deleted so that a zero length after the
        // camera returns means nothing was captured.
        photoTime = System.currentTimeMillis();// 用于图片命名,此处为保证图片不重复
        cameraFile = new File(cacheDir.getPath(), photoTime + ".jpg");
        if (!cacheDir.exists()) {// 如果不存在就创建
            cacheDir.mkdirs();
        }
        if (cameraFile.exists()) {// 删除原有文件，保留新的
            cameraFile.delete();
        }
        // 调用系统的拍照功能
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? (FileProvider.getUriForFile(this, "android.file.path", cameraFile)) : (Uri.fromFile(cameraFile)));
        startActivityForResult(intentCamera, requestCamera);
    }

    /**
     * 返回并保存联系人信息
     */
    private void returnContactBean() {
        // Builds the result for the hand-back modes (4, 5, 6, 8) without any network call. All
        // custom-field state is packed into a RequestParams whose string form becomes the bean's
        // last argument; mode 5 later parses that string back by splitting on "&" and "=" in
        // initDefinedFields.
        String headPhoto = "";
        if (headPhotoBean != null && headPhotoBean.getBitmap() != null) {
            // Only a photo with a decoded bitmap is reported, and it is reported by its bean id, a
            // local file path.
            headPhoto = headPhotoBean.getId();
        }
        RequestParams editParams = new RequestParams();
        StringBuilder editStr = new StringBuilder();
        for (Map.Entry<Integer, EditText> entry : editFields.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                // Each non-empty text field adds "id,,text;;". Fields 5 = "a" and 7 = "b" give
                // "5,,a;;7,,b;;", and the trailing ";;" is cut below.
                editStr.append(entry.getKey()).append(",,").append(entry.getValue().getText().toString().trim()).append(";;");
            }
        }
        if (!TextUtils.isEmpty(editStr.toString())) {
            // lastIndexOf finds the final separator, so exactly one trailing ";;" is removed; the
            // emptiness check above keeps this from running on an empty builder.
            editParams.put("edit", editStr.substring(0, editStr.lastIndexOf(";;")));
        }
        StringBuilder valueStr = new StringBuilder();
        for (Map.Entry<Integer, String> entry : fieldValues.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                // Each entry is "id,,value,,buttonText", so both the stored value and the
                // displayed text can be restored in mode 5. Every key in fieldValues therefore
                // needs a button in fieldButtons.
                valueStr.append(entry.getKey()).append(",,").append(entry.getValue()).append(",,").append(fieldButtons.get(entry.getKey()).getText().toString()).append(";;");
            }
        }
        if (!TextUtils.isEmpty(valueStr.toString())) {
            editParams.put("value", valueStr.substring(0, valueStr.lastIndexOf(";;")));
        }
        StringBuilder imageValue = new StringBuilder();
        for (Map.Entry<Integer, String> entry : imageValues.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                // Image fields are written as "id,,url" with the URL exactly as stored in
                // imageValues.
                imageValue.append(entry.getKey()).append(",,").append(entry.getValue()).append(";;");
            }
        }
        if (!TextUtils.isEmpty(imageValue.toString())) {
            editParams.put("imagevalue", imageValue.substring(0, imageValue.lastIndexOf(";;")));
        }
        StringBuilder bitmapStr = new StringBuilder();
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getDefinedBitmapMap().entrySet()) {
            if (entry.getValue().size() != 0) {
                // Attachment groups use a different layout from the fields above: "id:" followed
                // by item ids joined with ",". Fields with empty lists are skipped entirely.
                bitmapStr.append(entry.getKey()).append(":");
                for (int i = 0; i < entry.getValue().size(); i++) {
                    String path = entry.getValue().get(i).getId();
                    if (i != entry.getValue().size() - 1) {
                        bitmapStr.append(path).append(",");
                    } else {
                        bitmapStr.append(path).append(";;");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(bitmapStr.toString())) {
            editParams.put("bitmap", bitmapStr.substring(0, bitmapStr.lastIndexOf(";;")));
        }
        StringBuilder fileStr = new StringBuilder();
        for (Map.Entry<Integer, List<UploadFileBean>> entry : app.getDefinedFileMap().entrySet()) {
            if (entry.getValue().size() != 0) {
                fileStr.append(entry.getKey()).append(":");
                for (int i = 0; i < entry.getValue().size(); i++) {
                    File file = entry.getValue().get(i).getFile();
                    // Files that are no longer on disk are left out of the string.
                    if (file.exists()) {
                        if (i != entry.getValue().size() - 1) {
                            fileStr.append(file.getPath()).append(",");
                        } else {
                            fileStr.append(file.getPath()).append(";;");
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(fileStr.toString())) {
            editParams.put("file", fileStr.substring(0, fileStr.lastIndexOf(";;")));
        }
        StringBuilder voicesStr = new StringBuilder();
        for (Map.Entry<Integer, List<UploadVoiceBean>> entry : app.getDefinedVoiceMap().entrySet()) {
            if (entry.getValue().size() != 0) {
                voicesStr.append(entry.getKey()).append(":");
                for (int i = 0; i < entry.getValue().size(); i++) {
                    if (i != entry.getValue().size() - 1) {
                        // Each voice item is "path duration" with a single space; mode 5 splits on
                        // that space, so index 0 is the path and index 1 the duration.
                        voicesStr.append(entry.getValue().get(i).getId()).append(" ")
                                .append(entry.getValue().get(i).getDurtion()).append(",");
                    } else {
                        voicesStr.append(entry.getValue().get(i).getId()).append(" ")
                                .append(entry.getValue().get(i).getDurtion()).append(";;");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(voicesStr.toString())) {
            editParams.put("voice", voicesStr.substring(0, voicesStr.lastIndexOf(";;")));
        }
        // The bean's connect id, link id and tags are empty, the creation time is now and the
        // birthday comes from the displayed text. An unset sexValue becomes -1, and the serialized
        // custom fields ride along as the last argument.
        ContactInfoBean bean = new ContactInfoBean(remarkEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(), "", AppUtils.getDateTime(), addressEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), headPhoto, "", "", positionEdit.getText().toString().trim(), postcodeEdit.getText().toString().trim(), schoolEdit.getText().toString().trim(), birthdayText.getText().toString(), emailEdit.getText().toString().trim(), faxEdit.getText().toString().trim(), telEdit.getText().toString().trim(), wechatEdit.getText().toString().trim(), qqEdit.getText().toString().trim(), departEdit.getText().toString().trim(), birthProvinceIdValue, birthCityIdValue, birthCountyIdValue, birthProvinceNameValue, birthCityNameValue, birthCountyNameValue, TextUtils.isEmpty(sexValue) ? -1 : Integer.parseInt(sexValue), editParams.toString());
        Intent intent = new Intent(context, CustomerAddContactsAddActivity.class);
        // The caller reads the contact from the "bean" extra; the result code is again
        // requestMore.
        intent.putExtra("bean", bean);
        setResult(requestMore, intent);
        finish();
    }

    /**
     * 从相册选择头像
     */
    private void pickFromAlbum() {
        // The picker returns a single path in the "path" extra, which the requestAlbum branch
        // passes to startCrop.
        Intent albumIntent = new Intent(context, ImageGridActivity.class);
        albumIntent.putExtra("flag", 1);
        startActivityForResult(albumIntent, requestAlbum);
    }

    private void showDefinedFields() {
        // Required and optional fields go into separate containers. Each container and its divider
        // are made visible only when that group has at least one field.
        if (mustFields.size() != 0) {
            mustLayout.setVisibility(View.VISIBLE);
            positionLine.setVisibility(View.VISIBLE);
            initDefinedFields(mustFields, mustLayout);
        }
        if (noMustFields.size() != 0) {
            noMustLayout.setVisibility(View.VISIBLE);
            noMustLine.setVisibility(View.VISIBLE);
            initDefinedFields(noMustFields, noMustLayout);
        }
    }

    /**
     * 检查名字是否重复
     */
    private void checkNameAndSave() {
        // Asks the server whether the name is already taken for this customer; in mode 2 the
        // contact's own connect id is sent too. Result 1 saves, 2 blocks with a toast, 3 asks the
        // user, 0 shows the server message, and any other code does nothing.
        if (NetworkUtil.isNetworkConnected(context)) {
            // The progress dialog shown here is dismissed in onFinish, and saveContact shows its
            // own again. Toasts use the trimmed name, the same form that is sent.
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            if (mode == 2) {
                params.put("connectId", contactInfo.connectId);
            }
            params.put("customerId", customerId);
            params.put("name", nameEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec c = new BrowserCompatSpec();
            String postUrl = ApiUrls.siteBaseUrl + ApiUrls.checkContactNameUrl;
            mAsyncHttpClient.post(null, postUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        int checkResult = JsonDataParser.parseResultCode(response);
                        switch (checkResult) {
                            case 0:
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                saveContact();
                                break;
                            case 2:
                                ToastCompat.makeToast(context, getString(R.string.contact_name_same_notice3) + nameEdit.getText().toString().trim() + getString(R.string.contact_name_same_notice4) + nameEdit.getText().toString().trim() + getString(R.string.contact_name_same_notice5), Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                showDuplicateNameDialog();
                                break;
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
     * 保存/更新联系人基本资料网络请求
     */
    private void saveContact() {
        // Posts the contact as multipart form data: fixed fields, optional attributes, head photo,
        // attachment uploads with deletions, and a JSON array of custom values. Mode 2 updates the
        // existing record; all other modes add a new one.
        if (NetworkUtil.isNetworkConnected(context)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            String postUrl;
            if (mode == 2) {
                postUrl = ApiUrls.siteBaseUrl + ApiUrls.connectionUpdateUrl;
                params.put("connect_id", contactInfo.connectId);
                params.put("tags", contactInfo.tags);
                params.put("old_photo_file_path", contactInfo.photo);
            } else {
                postUrl = ApiUrls.siteBaseUrl + ApiUrls.connectionAddUrl;
                // 联系人轨迹上传
                Intent intent = new Intent(context, TrackUploadService.class);
                intent.putExtra("pointtype", 19);
                startService(intent);
            }
            params.put("type", "2");
            params.put("name", nameEdit.getText().toString().trim());
            params.put("title", positionEdit.getText().toString().trim());
            params.put("phone", phoneEdit.getText().toString().trim());
            String groupname = departEdit.getText().toString().trim();
            // Optional text fields are sent only when non-empty, so clearing one in mode 2 simply
            // leaves its parameter out of the request.
            if (!TextUtils.isEmpty(groupname)) {
                params.put("group_name", groupname);
            }
            String contactTel = telEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(contactTel)) {
                params.put("contact_tel", contactTel);// 联系人电话
            }
            String fax = faxEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(fax)) {
                params.put("office_fax", fax);// 传真
            }
            String email = emailEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                params.put("email", email);// 邮箱地址
            }
            String qq = qqEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(qq)) {
                params.put("qq", qq);
            }
            String weixin = wechatEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(weixin)) {
                params.put("weixin", weixin);// 微信
            }
            String remark = remarkEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(remark)) {
                params.put("remark", remark);
            }
            if (!TextUtils.isEmpty(sexValue)) {
                params.put("sex", sexValue);
            }
            String birthday = birthdayText.getText().toString();
            if (!TextUtils.isEmpty(birthday)) {
                params.put("birthday", birthday);
            }
            try {
                // The address is always sent, even when empty, as a one-element JSON array with
                // zero coordinates. An empty box gives [{"address":"","lat":"0","lng":"0"}].
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("address", addressEdit.getText().toString().trim());
                jsonObject.put("lat", "0");
                jsonObject.put("lng", "0");
                jsonArray.put(jsonObject);
                params.put("address", jsonArray.toString());// 地址
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String postcode = postcodeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(postcode)) {
                params.put("postcode", postcode);
            }
            // The province id gates the whole birth place. The city id is then sent as is, and the
            // county goes out under birth_country_id only when present.
            if (!TextUtils.isEmpty(birthProvinceIdValue)) {
                params.put("birth_province_id", birthProvinceIdValue);
                params.put("birth_city_id", birthCityIdValue);
                if (!TextUtils.isEmpty(birthCountyIdValue)) {
                    params.put("birth_country_id", birthCountyIdValue);
                }
            }
            String school = schoolEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(school)) {
                params.put("school", school);
            }
            // Mode 2's pre-loaded photo has a null bitmap, so the head photo is uploaded only
            // after a new crop or a local load. It is re-encoded as JPEG at quality 80 under a
            // timestamp filename.
            if (headPhotoBean != null && headPhotoBean.getBitmap() != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                headPhotoBean.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                params.put("head_photo", new ByteArrayInputStream(outputStream.toByteArray()), System.currentTimeMillis() + ".jpg");
            }
            params.put("link_cid", customerId);
            // These maps belong to the application object. In mode 2, initDefinedFields seeded
            // them with the existing attachment ids, put both in the item lists and in the delete
            // lists.
            Map<Integer, List<UploadBitmapBean>> bitmapBeanMaps = app.getDefinedBitmapMap();
            Map<Integer, List<String>> deleteBitmapMaps = app.getDefinedBitmapDelMap();
            Map<Integer, List<UploadFileBean>> fileBeanMaps = app.getDefinedFileMap();
            Map<Integer, List<String>> deleteFileMaps = app.getDefinedFileDelMap();
            Map<Integer, List<UploadVoiceBean>> voiceBeanMaps = app.getDefinedVoiceMap();
            Map<Integer, List<String>> deleteVoiceMaps = app.getDefinedVoiceDelMap();
            // For each attachment field, items whose ids are still in the delete list are kept:
            // their ids are struck off a local copy. Other items are uploaded, and the ids left
            // over are sent as "<id>_dels". Example: existing A and B, user removes B and adds P,
            // so the items are [A, P] and the delete list is [A, B]. A is struck off, P uploads as
            // defined_field_<id>_1 and "<id>_dels" = "B".
            for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                DefinedBean bean = entry.getValue();
                int fieldId = bean.getField_id();
                if (bean.getFtype() == 11 || bean.getFtype() == 12) {
                    // This branch runs only when the application holds at least one bitmap list;
                    // with none, only stored deletions are sent, in the else branch below.
                    if (bitmapBeanMaps != null && bitmapBeanMaps.size() != 0) {
                        List<UploadBitmapBean> beans = bitmapBeanMaps.get(fieldId);
                        List<String> deleteIds = deleteBitmapMaps.get(fieldId) == null ? null : new ArrayList<>(deleteBitmapMaps.get(fieldId));
                        if (beans == null || beans.size() == 0) {//没添加只删除
                            if (deleteIds != null && deleteIds.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                                    buffer.append(deleteIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    // The trailing comma is cut, so ids X and Y go out as "X,Y".
                                    params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        } else {
                            for (int i = 0; i < beans.size(); i++) {
                                UploadBitmapBean bitmapBean = beans.get(i);
                                if (deleteIds != null && deleteIds.contains(bitmapBean.getId())) {
                                    // This removes the id from a copy, so the application's
                                    // delete map stays whole for a later submit.
                                    deleteIds.remove(bitmapBean.getId());
                                } else {
                                    Bitmap bitmap = bitmapBean.getBitmap();
                                    if (bitmap != null) {
                                        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bitmapStream);
                                        // The suffix is the item's index in the full list, so kept
                                        // items leave gaps: with items [A, P], only index 1
                                        // appears.
                                        params.put("defined_field_" + fieldId + "_" + i, new ByteArrayInputStream(bitmapStream.toByteArray()), System.currentTimeMillis() + ".jpg");
                                    }
                                }
                            }
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                                buffer.append(deleteIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                            }
                        }
                    } else {
                        List<String> deleteIds = deleteBitmapMaps.get(fieldId);
                        if (deleteIds != null && deleteIds.size() != 0) {
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                                buffer.append(deleteIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                            }
                        }
                    }
                } else if (bean.getFtype() == 13) {
                    // Voice fields follow the bitmap pattern; when no voice lists exist at all,
                    // only the stored deletion ids for this field are sent.
                    if (voiceBeanMaps == null || voiceBeanMaps.size() == 0) {
                        List<String> deleteIds = deleteVoiceMaps.get(fieldId);
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                            buffer.append(deleteIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                        }
                    } else {
                        List<UploadVoiceBean> beans = voiceBeanMaps.get(fieldId);
                        // A copy is taken so striking ids off does not change the application's
                        // delete list.
                        List<String> deleteIds = deleteVoiceMaps.get(fieldId) == null ? null : new ArrayList<>(deleteVoiceMaps.get(fieldId));
                        if (beans != null && beans.size() != 0) {
                            for (int i = 0; i < beans.size(); i++) {
                                UploadVoiceBean voiceBean = beans.get(i);
                                if (deleteIds != null && deleteIds.contains(voiceBean.getId())) {
                                    deleteIds.remove(voiceBean.getId());
                                } else {
                                    try {
                                        // A new recording's id is its file path. A file that
                                        // cannot be opened is logged and skipped, and the request
                                        // still goes out without it.
                                        File file = new File(voiceBean.getId());
                                        FileInputStream stream = new FileInputStream(file);
                                        params.put("defined_field_" + fieldId + "_" + i, stream, file.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                                buffer.append(deleteIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                            }
                        } else {
                            if (deleteIds != null && deleteIds.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < deleteIds.size(); i++) {
                                    buffer.append(deleteIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        }
                    }
                } else if (bean.getFtype() == 14) {
                    // File fields repeat the same keep, upload and delete logic, using the bean's
                    // File object for uploads.
                    if (fileBeanMaps == null || fileBeanMaps.size() == 0) {
                        List<String> deleteIds = deleteFileMaps.get(fieldId);
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                            buffer.append(deleteIds.get(i)).append(",");
                        }
                        if (!TextUtils.isEmpty(buffer.toString())) {
                            params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                        }
                    } else {
                        List<UploadFileBean> beans = fileBeanMaps.get(fieldId);
                        // The copy keeps the application's delete list intact between submits, the
                        // same as for bitmaps and voices.
                        List<String> deleteIds = deleteFileMaps.get(fieldId) == null ? null : new ArrayList<>(deleteFileMaps.get(fieldId));
                        if (beans != null && beans.size() != 0) {
                            for (int i = 0; i < beans.size(); i++) {
                                UploadFileBean fileBean = beans.get(i);
                                if (deleteIds != null && deleteIds.contains(fileBean.getId())) {
                                    deleteIds.remove(fileBean.getId());
                                } else {
                                    try {
                                        File file = fileBean.getFile();
                                        FileInputStream stream = new FileInputStream(file);
                                        params.put("defined_field_" + fieldId + "_" + i, stream, file.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; deleteIds != null && i < deleteIds.size(); i++) {
                                buffer.append(deleteIds.get(i)).append(",");
                            }
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                            }
                        } else {
                            if (deleteIds != null && deleteIds.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < deleteIds.size(); i++) {
                                    buffer.append(deleteIds.get(i)).append(",");
                                }
                                if (!TextUtils.isEmpty(buffer.toString())) {
                                    params.put(fieldId + "_dels", buffer.substring(0, buffer.lastIndexOf(",")));
                                }
                            }
                        }
                    }
                }
            }
            try {
                // Custom values are sent as [{"field_id":"5","value":"x"}, ...], first the
                // button-style values and then every text field. Unlike returnContactBean, empty
                // text fields are included with an empty value.
                JSONArray fieldValuesBeans = new JSONArray();
                if (fieldValues != null && fieldValues.size() != 0) {
                    for (Map.Entry<Integer, String> entry : fieldValues.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("field_id", String.valueOf(entry.getKey()));
                        object.put("value", entry.getValue());
                        fieldValuesBeans.put(object);
                    }
                }
                if (editFields != null && editFields.size() != 0) {
                    for (Map.Entry<Integer, EditText> entry : editFields.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("field_id", String.valueOf(entry.getKey()));
                        object.put("value", entry.getValue().getText().toString().trim());
                        fieldValuesBeans.put(object);
                    }
                }
                params.put("defined_fields", fieldValuesBeans.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the JSON fails, an empty defined_fields parameter is still sent and
                // the request goes ahead.
                params.put("defined_fields", "");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec c = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, postUrl, c.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // The server message is shown for every HTTP 200, success or not; the
                        // screen closes only when the result is OK.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            if (headPhotoBean != null) {
                                // The head-photo bitmap is dropped after a successful save since
                                // it is no longer needed.
                                headPhotoBean.setBitmap(null);
                            }
                            Intent intent = new Intent();
                            if (mode == 2) {
                                // The old phone and office numbers may hold several numbers joined
                                // by ","; each one's cached call-display entry is deleted so
                                // edited details are not shown from stale data. Stored "a,b"
                                // removes entries for both a and b.
                                if (!TextUtils.isEmpty(contactInfo.phone)) {
                                    if (contactInfo.phone.contains(",")) {
                                        for (String id : contactInfo.phone.split(",")) {
                                            if (DatabaseManager2.getInstance(context).hasCallShow(id)) {
                                                DatabaseManager2.getInstance(context).deleteCallShowByPhone(id);
                                            }
                                        }
                                    } else {
                                        if (DatabaseManager2.getInstance(context).hasCallShow(contactInfo.phone)) {
                                            DatabaseManager2.getInstance(context).deleteCallShowByPhone(contactInfo.phone);
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(contactInfo.contactTel)) {
                                    if (contactInfo.contactTel.contains(",")) {
                                        for (String id : contactInfo.contactTel.split(",")) {
                                            if (DatabaseManager2.getInstance(context).hasCallShow(id)) {
                                                DatabaseManager2.getInstance(context).deleteCallShowByPhone(id);
                                            }
                                        }
                                    } else {
                                        if (DatabaseManager2.getInstance(context).hasCallShow(contactInfo.contactTel)) {
                                            DatabaseManager2.getInstance(context).deleteCallShowByPhone(contactInfo.contactTel);
                                        }
                                    }
                                }
                                // Edits report "isChange" and new contacts report "ispost", both
                                // under the requestMore result code, so the caller can tell them
                                // apart.
                                intent.putExtra("isChange", true);
                            } else {
                                intent.putExtra("ispost", true);
                            }
                            setResult(requestMore, intent);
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
     * 处理所有可选属性的点击事件
     */
    private void updateOptionalFieldVisibility() {
        // Each optional attribute is shown when its key is selected. Otherwise it is hidden and
        // its value cleared, so a value the user can no longer see is never submitted.
        if (selectedItems.contains("c_sex")) {// 性别
            sexLine.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
        } else {
            sexLine.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            sexText.setText("");
            sexValue = "";
        }
        if (selectedItems.contains("c_birthday")) {// 生日
            birthdayLine.setVisibility(View.VISIBLE);
            birthdayLayout.setVisibility(View.VISIBLE);
        } else {
            birthdayLine.setVisibility(View.GONE);
            birthdayLayout.setVisibility(View.GONE);
            birthdayText.setText("");
        }
        if (selectedItems.contains("c_address")) {// 地址
            addressLine.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLine.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            addressEdit.setText("");
        }
        if (selectedItems.contains("c_postcode")) {// 邮编
            postcodeLine.setVisibility(View.VISIBLE);
            postcodeLayout.setVisibility(View.VISIBLE);
        } else {
            postcodeLine.setVisibility(View.GONE);
            postcodeLayout.setVisibility(View.GONE);
            postcodeEdit.setText("");
        }
        if (selectedItems.contains("c_birthaddress")) {// 出生地址
            birthAddressLine.setVisibility(View.VISIBLE);
            birthAddressLayout.setVisibility(View.VISIBLE);
        } else {
            birthAddressLine.setVisibility(View.GONE);
            birthAddressLayout.setVisibility(View.GONE);
            birthAddressText.setText("");
            birthProvinceIdValue = "";
            birthProvinceNameValue = "";
            birthCityIdValue = "";
            birthCityNameValue = "";
            birthCountyIdValue = "";
            birthCountyNameValue = "";
        }
        if (selectedItems.contains("c_school")) {// 学校
            schoolLine.setVisibility(View.VISIBLE);
            schoolLayout.setVisibility(View.VISIBLE);
        } else {
            schoolLine.setVisibility(View.GONE);
            schoolLayout.setVisibility(View.GONE);
            schoolEdit.setText("");
        }
        if (selectedItems.contains("c_headphoto")) {// 头像
            headPhotoLine.setVisibility(View.VISIBLE);
            headPhotoLayout.setVisibility(View.VISIBLE);
            // The placeholder text is hidden whenever a photo bean exists, including mode 2's
            // server photo whose bitmap is null.
            if (headPhotoBean != null) {
                headPhotoText.setVisibility(View.INVISIBLE);
            } else {
                headPhotoText.setVisibility(View.VISIBLE);
            }
        } else {
            headPhotoLine.setVisibility(View.GONE);
            headPhotoLayout.setVisibility(View.GONE);
            // Dropping the bean stops the head photo from being uploaded or returned.
            headPhotoBean = null;
            headPhotoImage.setImageBitmap(null);
        }
    }

    /**
     * 名字重复弹框提示
     */
    private void showDuplicateNameDialog() {
        // The message names the trimmed name. Confirm goes to the dialog_notice_confirm branch of
        // onClick, which saves or returns the bean; cancel only closes the dialog.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button cancleBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmBtn = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
        TextView contentText = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
        contentText.setText(getString(R.string.contact_name_same_notice1) + nameEdit.getText().toString().trim() + getString(R.string.contact_name_same_notice2));
        confirmBtn.setOnClickListener(new ActivityClickListener(this));
        cancleBtn.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 若填写的姓名在所有的联系人中已经存在则提示
     *
     * @return true表示重复，false表示不重复
     */
    private boolean isNameDuplicate() {
        // Counts exact matches of the trimmed name against the passed-in contacts. In mode 5 the
        // edited contact is itself in the list, so keeping its original name allows one match.
        // With original "A" and one "A" in the list, the count is 1 and there is no duplicate;
        // renaming to "B" when "B" already exists also gives 1, which is a duplicate.
        int nameMatchCount = 0;
        String nameText = nameEdit.getText().toString().trim();
        for (int i = 0; i < contactListItems.size(); i++) {
            if (nameText.equals(contactListItems.get(i).name)) {
                nameMatchCount++;
            }
        }
        if (mode == 5) {
            if (originalName.equals(nameText)) {
                return nameMatchCount > 1;
            } else {
                return nameMatchCount > 0;
            }
        } else {
            return nameMatchCount > 0;
        }
    }

    /**
     * Uses the views found in initView, so it must run after initView. The maps are created first
     * because the pre-fill code and loadContactOptions write into them.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        bitmapGroups = new HashMap<>();
        pictureMap = new HashMap<>();
        definedFields = new LinkedHashMap<>();
        mustFields = new LinkedHashMap<>();
        noMustFields = new LinkedHashMap<>();
        editFields = new HashMap<>();
        fieldButtons = new HashMap<>();
        imageViews = new HashMap<>();
        imageValues = new HashMap<>();
        fieldValues = new HashMap<>();
        selectedLists = new HashMap<>();
        fromSelectedLists = new HashMap<>();
        fromNameSelectedLists = new HashMap<>();
        selectedItems = new ArrayList<>();
        // Camera output and crop.jpg are written under this image directory; takeCamera and
        // buildCropIntent create it when it is missing.
        cacheDir = new File(FileUtils.getImageDir());
        rightButtonText.setText(R.string.confirm);
        backText.setVisibility(View.VISIBLE);
        rightButtonText.setVisibility(View.VISIBLE);
        backText.setOnClickListener(new ActivityClickListener(this));
        rightButtonText.setOnClickListener(new ActivityClickListener(this));
        moreLayout.setOnClickListener(new ActivityClickListener(this));
        sexLayout.setOnClickListener(new ActivityClickListener(this));
        birthdayLayout.setOnClickListener(new ActivityClickListener(this));
        birthAddressLayout.setOnClickListener(new ActivityClickListener(this));
        headPhotoLayout.setOnClickListener(new ActivityClickListener(this));
        otherInfoLayout.setOnClickListener(new ActivityClickListener(this));

        Intent intent = getIntent();
        // 0：新增，1：自定义扫一扫新增，2：修改,3手动新增,4转化新增，5：转化修改,6:名片手动录入，7：联系人扫描自动新增
        mode = intent.getIntExtra("flag", 0);
        if (mode == 4 || mode == 5 || mode == 6 || mode == 8) {
            // Only these modes carry a contact list; isNameDuplicate reads it and it must be
            // present for them.
            contactListItems = (List<ContactInfoBean>) intent.getSerializableExtra("list");
        }
        // Modes 2 and 5 pre-fill from an existing contact. Mode 2 first converts the
        // ConnectionInfoBean into a ContactInfoBean; mode 5 receives one directly, with its custom
        // fields in parmString.
        if (mode == 2 || mode == 5) {//修改
            if (mode == 2) {
                requestDefinedFields();
                connectionBean = (ConnectionInfoBean) intent.getSerializableExtra("bean");
                // Only the first stored address is used. The birth province, city and county
                // objects must be non-null, because their ids and names are read without a check.
                if (connectionBean.addressLists.size() != 0) {
                    contactInfo = new ContactInfoBean(connectionBean.remark, connectionBean.phone, connectionBean.tags, connectionBean.create_date, connectionBean.addressLists.get(0), connectionBean.name, connectionBean.photo, connectionBean.connect_id, connectionBean.link_cid, connectionBean.title, connectionBean.postcode, connectionBean.school, connectionBean.birthday, connectionBean.email, connectionBean.office_fax, connectionBean.contact_tel, connectionBean.weixin, connectionBean.qq, connectionBean.group_name, connectionBean.birth_province.province_id, connectionBean.birth_city.id, connectionBean.birth_country.id, connectionBean.birth_province.name, connectionBean.birth_city.name, connectionBean.birth_country.name, connectionBean.sex, "");
                } else {
                    contactInfo = new ContactInfoBean(connectionBean.remark, connectionBean.phone, connectionBean.tags, connectionBean.create_date, "", connectionBean.name, connectionBean.photo, connectionBean.connect_id, connectionBean.link_cid, connectionBean.title, connectionBean.postcode, connectionBean.school, connectionBean.birthday, connectionBean.email, connectionBean.office_fax, connectionBean.contact_tel, connectionBean.weixin, connectionBean.qq, connectionBean.group_name, connectionBean.birth_province.province_id, connectionBean.birth_city.id, connectionBean.birth_country.id, connectionBean.birth_province.name, connectionBean.birth_city.name, connectionBean.birth_country.name, connectionBean.sex, "");
                }
            } else {
                contactInfo = (ContactInfoBean) intent.getSerializableExtra("bean");
                originalName = contactInfo.name;
                // An empty default means the mode 5 parsing loops in initDefinedFields run zero
                // times when parmString is empty.
                extraValues = new String[0];
                if (!TextUtils.isEmpty(contactInfo.parmString)) {
                    extraValues = contactInfo.parmString.split("&");
                }
            }
            titleText.setText(R.string.contact_update_title);// 标题
            // The customer id comes from the contact's link id, so edits stay tied to the same
            // customer.
            customerId = contactInfo.linkCid;
            nameEdit.setText(contactInfo.name);// 设置姓名
            positionEdit.setText(contactInfo.title);// 设置职位
            phoneEdit.setText(contactInfo.phone);// 设置手机号码
            departEdit.setText(contactInfo.groupName);// 设置所属部门
            telEdit.setText(contactInfo.contactTel);// 设置办公电话
            faxEdit.setText(contactInfo.officeFax);// 设置传真
            emailEdit.setText(contactInfo.email);// 设置邮箱
            qqEdit.setText(contactInfo.qq);// 设置qq
            wechatEdit.setText(contactInfo.weixin);// 设置微信
            remarkEdit.setText(contactInfo.remark);// 设置备注
            // 性别
            sexLine.setVisibility(View.VISIBLE);
            // Sex is always shown in the edit modes; any stored code other than 0 or 1 is
            // displayed with the undisclosed text.
            sexLayout.setVisibility(View.VISIBLE);
            selectedItems.add("c_sex");
            sexValue = String.valueOf(contactInfo.sex);
            if (contactInfo.sex == 0) {
                sexText.setText(R.string.boy);
            } else if (contactInfo.sex == 1) {
                sexText.setText(R.string.girl);
            } else {
                sexText.setText(R.string.connection_add_tv_sex_secret);
            }
            // 生日
            if (!TextUtils.isEmpty(contactInfo.birthday)) {
                // Each optional attribute is shown and added to selectedItems only when a value
                // exists, so the property picker opens with matching selections.
                selectedItems.add("c_birthday");
                birthdayLine.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                birthdayText.setText(contactInfo.birthday);
            }
            // 地址
            if (!TextUtils.isEmpty(contactInfo.address)) {
                selectedItems.add("c_address");
                addressLine.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                addressEdit.setText(contactInfo.address);
            }
            // 邮编
            if (!TextUtils.isEmpty(contactInfo.postcode)) {
                selectedItems.add("c_postcode");
                postcodeLine.setVisibility(View.VISIBLE);
                postcodeLayout.setVisibility(View.VISIBLE);
                postcodeEdit.setText(contactInfo.postcode);
            }
            // 出生地址
            if (!TextUtils.isEmpty(contactInfo.birthProvinceId)) {
                selectedItems.add("c_birthaddress");
                birthAddressLine.setVisibility(View.VISIBLE);
                birthAddressLayout.setVisibility(View.VISIBLE);
                birthProvinceIdValue = contactInfo.birthProvinceId;
                birthCityIdValue = contactInfo.birthCityId;
                birthCountyIdValue = contactInfo.birthCountryId;
                birthProvinceNameValue = contactInfo.birthProvinceName;
                birthCityNameValue = contactInfo.birthCityName;
                birthCountyNameValue = contactInfo.birthCountryName;
                if (TextUtils.isEmpty(birthCountyNameValue)) {
                    birthCountyNameValue = "";
                }
                // Same display rule as in onActivityResult: equal province and city names show the
                // city only once.
                if (birthProvinceNameValue.equals(birthCityNameValue)) {
                    birthAddressText.setText(birthProvinceNameValue + birthCountyNameValue);
                } else {
                    birthAddressText.setText(birthProvinceNameValue + birthCityNameValue + birthCountyNameValue);
                }
            }
            // 学校
            if (!TextUtils.isEmpty(contactInfo.school)) {
                selectedItems.add("c_school");
                schoolLine.setVisibility(View.VISIBLE);
                schoolLayout.setVisibility(View.VISIBLE);
                schoolEdit.setText(contactInfo.school);
            }
            // 头像
            final String headphoto = contactInfo.photo;
            // Mode 2 shows the server photo without decoding it into the bean, so it is not
            // uploaded again. Mode 5's photo is a local path loaded into a real bitmap, so it will
            // be returned again.
            if (!TextUtils.isEmpty(headphoto)) {
                if (mode == 2) {
                    headPhotoBean = new UploadBitmapBean(headphoto, null);
                    String photo;
                    // A relative server path gets the stored "headphotosrc" prefix; a value
                    // already starting with "http" is used as is.
                    if (!headphoto.startsWith("http")) {
                        photo = mSharedPreferencesHelper.getString("headphotosrc") + headphoto;
                    } else {
                        photo = headphoto;
                    }
                    mImageLoader.displayImage(photo, headPhotoImage, ImageOptions.getDisplayOptions());
                    selectedItems.add("c_headphoto");
                    headPhotoLine.setVisibility(View.VISIBLE);
                    headPhotoLayout.setVisibility(View.VISIBLE);
                    headPhotoText.setVisibility(View.INVISIBLE);
                } else {
                    mImageLoader.loadImage("file://" + headphoto, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The bitmap is fetched again through loadImageSync, and the photo row
                            // becomes visible only once that load has finished.
                            Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                            if (bitmap != null) {
                                headPhotoBean = new UploadBitmapBean(headphoto, bitmap);
                                headPhotoImage.setImageBitmap(bitmap);
                                selectedItems.add("c_headphoto");
                                headPhotoLine.setVisibility(View.VISIBLE);
                                headPhotoLayout.setVisibility(View.VISIBLE);
                                headPhotoText.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        } else {//新增
            titleText.setText(R.string.contact_add_title);// 标题
            customerId = intent.getStringExtra("customer_id");
            // Modes 3 and 6 get only name and phone; modes 7 and 8 fill every contact text field
            // from the ScanResultBean.
            if (mode == 3 || mode == 6) {
                nameEdit.setText(intent.getStringExtra("name"));// 设置名字
                phoneEdit.setText(intent.getStringExtra("phone"));// 设置电话号码
            } else if (mode == 7 || mode == 8) {
                ScanResultBean resultBean = (ScanResultBean) intent.getSerializableExtra("bean");
                nameEdit.setText(resultBean.name);// 设置名字
                positionEdit.setText(resultBean.position);// 设置职位
                phoneEdit.setText(resultBean.phone);// 设置电话号码
                departEdit.setText(resultBean.depart);// 设置所属部门
                telEdit.setText(resultBean.tel);// 设置办公电话
                faxEdit.setText(resultBean.fax);// 设置传真
                emailEdit.setText(resultBean.email);// 设置邮箱
                qqEdit.setText(resultBean.qq);// 设置qq
                wechatEdit.setText(resultBean.weixin);// 设置微信
            }
        }
        // Called last, so mode, contactInfo and extraValues are already set when the response
        // reaches initDefinedFields.
        loadContactOptions();
    }

    @Override
    protected void initView() {
        // The window is stretched to full screen and the status bar tinted before any views are
        // looked up.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // Sets the static handle and the application reference before any view is used; the
        // application object holds the shared attachment maps.
        instance = this;
        app = (IDaoweiApplication) getApplication();
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        rightButtonText = (TextView) findView(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findView(R.id.customer_contact_add_et_name);
        positionEdit = (EditText) findView(R.id.customer_contact_add_et_position);
        phoneEdit = (EditText) findView(R.id.customer_contact_add_et_phone);
        departEdit = (EditText) findView(R.id.customer_contact_add_et_depart);
        telEdit = (EditText) findView(R.id.customer_contact_add_et_tel);
        faxEdit = (EditText) findView(R.id.customer_contact_add_et_fax);
        emailEdit = (EditText) findView(R.id.customer_contact_add_et_email);
        qqEdit = (EditText) findView(R.id.customer_contact_add_et_qq);
        wechatEdit = (EditText) findView(R.id.customer_contact_add_et_wechat);
        remarkEdit = (EditText) findView(R.id.customer_contact_add_et_remark);
        addressEdit = (EditText) findView(R.id.customer_contact_add_et_address);
        postcodeEdit = (EditText) findView(R.id.customer_contact_add_et_postcode);
        schoolEdit = (EditText) findView(R.id.customer_contact_add_et_school);
        moreLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_more);
        sexLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_sex);
        birthdayLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_birthday);
        addressLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_address);
        postcodeLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_postcode);
        birthAddressLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_birthaddress);
        schoolLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_school);
        headPhotoLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_headphoto);
        otherInfoLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_other_info);
        sexLine = (TextView) findView(R.id.customer_contact_add_tv_sex_line);
        sexText = (TextView) findView(R.id.customer_contact_add_tv_sex);
        birthdayLine = (TextView) findView(R.id.customer_contact_add_tv_birthday_line);
        birthdayText = (TextView) findView(R.id.customer_contact_add_tv_birthday);
        addressLine = (TextView) findView(R.id.customer_contact_add_tv_address_line);
        postcodeLine = (TextView) findView(R.id.customer_contact_add_tv_postcode_line);
        birthAddressLine = (TextView) findView(R.id.customer_contact_add_tv_birthaddress_line);
        birthAddressText = (TextView) findView(R.id.customer_contact_add_tv_birthaddress);
        schoolLine = (TextView) findView(R.id.customer_contact_add_tv_school_line);
        headPhotoLine = (TextView) findView(R.id.customer_contact_add_tv_headphoto_line);
        headPhotoText = (TextView) findView(R.id.customer_contact_add_tv_headphoto);
        otherInfoLine = (TextView) findView(R.id.customer_contact_add_tv_other_info_line);
        positionLine = (TextView) findView(R.id.customer_contact_add_tv_position_line);
        noMustLine = (TextView) findView(R.id.customer_contact_add_tv_nomust_line);
        headPhotoImage = (CircleImageView) findView(R.id.customer_contact_add_ci_headphoto);
        mustLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_must);
        noMustLayout = (LinearLayout) findView(R.id.customer_contact_add_ll_no_must);
    }

    /**
     * 剪贴图片成方形
     *
     * @param file 原图文件
     */
    private void startCrop(File file) {
        // Records the source path before cropping; on Android N and later a FileProvider URI is
        // used, for the same reason as in takeCamera.
        headPhotoPath = file.getPath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "android.file.path", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = buildCropIntent(uri);
        startActivityForResult(intent, requestCrop);
    }

    /**
     * 裁剪拍照的图片
     *
     * @param input 图片的Uri值
     * @return 裁剪用的Intent
     */
    public Intent buildCropIntent(Uri input) {
        // Asks the system crop action for a square 300×300 JPEG written to crop.jpg. The read
        // grant lets the crop app open a content URI, and the directory is created before the
        // output Uri is built.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        cropUri = Uri.parse("file://" + File.separator + cacheDir.getPath() + File.separator + "crop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * Wires click handlers and pre-fills each custom field by ftype: mode 2 reads
     * bean.getFieldData() through JsonDataParser.getValueField, and mode 5 parses the extraValues
     * tokens written by returnContactBean. Other modes leave fields empty. It runs once per group,
     * so shared maps collect both groups.
     */
    private void initDefinedFields(Map<Integer, DefinedBean> definedFields, LinearLayout superLayout) {
        // createFormFields fills editFields, fieldButtons, imageViews and imageValues first; the
        // lookups below depend on it.
        DefinedFieldViews.createFormFields(context, definedFields, superLayout, editFields, fieldButtons, imageViews, imageValues);
        for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
            DefinedBean bean = entry.getValue();
            int ftype = bean.getFtype();
            int field_id = bean.getField_id();
            // Types 1 to 4 are plain text boxes looked up in editFields.
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
                EditText editText = editFields.get(field_id);
                if (mode == 2) {
                    editText.setText(JsonDataParser.getValueField(bean.getFieldData()));
                } else if (mode == 5) {
                    // Mode 5 looks for "edit=5,,foo;;7,,bar"; field 7 gets "bar". A single entry
                    // has no ";;" and is matched directly. Each id must be numeric or parseInt
                    // throws.
                    for (String token : extraValues) {
                        String[] values = token.split("=");
                        if (values.length == 2) {
                            if ("edit".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(",,")[0])) {
                                            editText.setText(value.split(",,")[1]);
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        editText.setText(values[1].split(",,")[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10 || ftype == 18) {
                // Button-style fields all send clicks to onClick. Mode 2 restores the stored value
                // into fieldValues and the button text.
                Button button = fieldButtons.get(field_id);
                button.setOnClickListener(new ActivityClickListener(this));
                if (mode == 2) {
                    if (ftype == 5 || ftype == 6) {
                        // Handle type 1 stores the value as it is; handle type 2 with data
                        // starting "source" holds the record fields to read.
                        if (bean.getHandle_type() == 1) {
                            fieldButtons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
                            fieldValues.put(field_id, JsonDataParser.getValueField(bean.getFieldData()));
                        } else if (bean.getHandle_type() == 2 && bean.getData().startsWith("source")) {
                            // The colon-separated data gives value keys at index 2 and name keys
                            // at index 3. The button shows the first record's entry for the first
                            // value key, and fieldValues gets the name-key entries joined by ",".
                            // With index 2 "a,b", index 3 "c,d" and record {a:A, c:C, d:D}, the
                            // button shows "A" and the value is "C,D".
                            String[] split = bean.getData().split(":");
                            String valueField = split[2];
                            String nameField = split[3];
                            String valueText;
                            String nameText = valueField.contains(",") ? valueField.split(",")[0] : valueField;
                            List<String> nameLists = new ArrayList<>();
                            if (nameField.contains(",")) {
                                nameLists.addAll(Arrays.asList(nameField.split(",")));
                            } else {
                                nameLists.add(nameField);
                            }
                            List<Map<String, String>> mapList = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(bean.getFieldData()), valueField, nameField);
                            if (mapList != null && mapList.size() != 0) {
                                Map<String, String> valueNamesMap = mapList.get(0);
                                fieldButtons.get(field_id).setText(valueNamesMap.get(nameText));
                                StringBuilder valueBuilder = new StringBuilder();
                                for (int i = 0; i < nameLists.size(); i++) {
                                    valueBuilder.append(valueNamesMap.get(nameLists.get(i))).append(",");
                                }
                                valueText = valueBuilder.substring(0, valueBuilder.lastIndexOf(","));
                                fieldValues.put(field_id, valueText);
                            }
                        }
                    } else if (ftype == 8 || ftype == 9 || ftype == 10) {
                        // Types 8, 9 and 10 use the stored value both as button text and as the
                        // submitted value.
                        fieldButtons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
                        fieldValues.put(field_id, JsonDataParser.getValueField(bean.getFieldData()));
                    } else if (ftype == 7) {
                        // Multi-select with handle type 1 stores values separated by ";" and also
                        // seeds selectedLists, so the selector reopens with them checked.
                        if (bean.getHandle_type() == 1) {
                            String values = JsonDataParser.getValueField(bean.getFieldData());
                            fieldButtons.get(field_id).setText(values);
                            fieldValues.put(field_id, values);
                            if (!TextUtils.isEmpty(values)) {
                                ArrayList<String> selectedList = new ArrayList<>();
                                if (values.contains(";")) {
                                    Collections.addAll(selectedList, values.split(";"));
                                } else {
                                    selectedList.add(values);
                                }
                                setSelectedMap(field_id, selectedList);
                            }
                        } else if (bean.getHandle_type() == 2 && bean.getData().startsWith("source")) {
                            // Every record becomes one value (its name-key entries joined by ",")
                            // and one display name. The button shows names joined by ",", while
                            // fieldValues keeps values joined by ";". Two records give
                            // "C1,D1;C2,D2".
                            String[] split = bean.getData().split(":");
                            String valueField = split[2];
                            String nameField = split[3];
                            String valueText;
                            String nameText = valueField.contains(",") ? valueField.split(",")[0] : valueField;
                            List<String> nameLists = new ArrayList<>();
                            if (nameField.contains(",")) {
                                nameLists.addAll(Arrays.asList(nameField.split(",")));
                            } else {
                                nameLists.add(nameField);
                            }
                            List<Map<String, String>> mapLists = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(bean.getFieldData()), valueField, nameField);
                            ArrayList<String> valueList = new ArrayList<>();
                            ArrayList<String> nameList = new ArrayList<>();
                            for (int i = 0; mapLists != null && i < mapLists.size(); i++) {
                                Map<String, String> map = mapLists.get(i);
                                StringBuilder buffer = new StringBuilder();
                                for (int j = 0; j < nameLists.size(); j++) {
                                    String value1 = map.get(nameLists.get(j));
                                    buffer.append(value1).append(",");
                                }
                                valueText = buffer.substring(0, buffer.lastIndexOf(","));
                                valueList.add(valueText);
                                nameList.add(map.get(nameText));
                            }
                            setFromselectedMap(field_id, valueList);
                            setFromnameselectedMap(field_id, nameList);
                            if (valueList.size() != 0) {
                                StringBuilder valueBuilder = new StringBuilder();
                                for (int i = 0; i < nameList.size(); i++) {
                                    valueBuilder.append(nameList.get(i)).append(",");
                                }
                                String valueText1 = valueBuilder.substring(0, valueBuilder.lastIndexOf(","));
                                StringBuilder valueBuilder1 = new StringBuilder();
                                for (int i = 0; i < valueList.size(); i++) {
                                    valueBuilder1.append(valueList.get(i)).append(";");
                                }
                                String valueText2 = valueBuilder1.substring(0, valueBuilder1.lastIndexOf(";"));
                                fieldButtons.get(field_id).setText(valueText1);
                                fieldValues.put(field_id, valueText2);
                            }
                        }
                    } else if (ftype == 18) {
                        // Location data with a ";" keeps its first segment plus ",1,0" as the
                        // value and shows the "selected" label; "p;q" becomes "p,1,0".
                        String orginValue = bean.getData();
                        if (!TextUtils.isEmpty(orginValue) && orginValue.contains(";")) {
                            button.setText(R.string.selected);
                            fieldValues.put(field_id, orginValue.split(";")[0] + ",1,0");
                        }
                    }
                } else if (mode == 5) {
                    // Mode 5 "value" tokens are "id,,value,,text". The text goes on the button and
                    // the value into fieldValues, and the selection maps are rebuilt from them:
                    // values split on ";" and names split on ",".
                    for (String token : extraValues) {
                        String[] values = token.split("=");
                        if (values.length == 2) {
                            if ("value".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(",,")[0])) {
                                            fieldButtons.get(field_id).setText(value.split(",,")[2]);
                                            fieldValues.put(field_id, value.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> selectedList = new ArrayList<>();
                                                if (value.split(",,")[1].contains(";")) {
                                                    Collections.addAll(selectedList, value.split(",,")[1].split(";"));
                                                } else {
                                                    selectedList.add(value.split(",,")[1]);
                                                }
                                                setSelectedMap(field_id, selectedList);
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> valuesList = new ArrayList<>();
                                                ArrayList<String> namesList = new ArrayList<>();
                                                if (value.split(",,")[1].contains(";")) {
                                                    Collections.addAll(valuesList, value.split(",,")[1].split(";"));
                                                } else {
                                                    valuesList.add(value.split(",,")[1]);
                                                }
                                                if (value.split(",,")[2].contains(",")) {
                                                    Collections.addAll(namesList, value.split(",,")[2].split(","));
                                                } else {
                                                    namesList.add(value.split(",,")[2]);
                                                }
                                                setFromselectedMap(field_id, valuesList);
                                                setFromnameselectedMap(field_id, namesList);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        fieldButtons.get(field_id).setText(values[1].split(",,")[2]);
                                        fieldValues.put(field_id, values[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> selectedList = new ArrayList<>();
                                            if (values[1].split(",,")[1].contains(";")) {
                                                Collections.addAll(selectedList, values[1].split(",,")[1].split(";"));
                                            } else {
                                                selectedList.add(values[1].split(",,")[1]);
                                            }
                                            setSelectedMap(field_id, selectedList);
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> valuesList = new ArrayList<>();
                                            ArrayList<String> namesList = new ArrayList<>();
                                            if (values[1].split(",,")[1].contains(";")) {
                                                Collections.addAll(valuesList, values[1].split(",,")[1].split(";"));
                                            } else {
                                                valuesList.add(values[1].split(",,")[1]);
                                            }
                                            if (values[1].split(",,")[2].contains(",")) {
                                                Collections.addAll(namesList, values[1].split(",,")[2].split(","));
                                            } else {
                                                namesList.add(values[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(field_id, valuesList);
                                            setFromnameselectedMap(field_id, namesList);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14) {
                // Attachment fields are buttons that open upload screens; their items live in the
                // application's per-field maps rather than in fieldValues.
                Button button = fieldButtons.get(field_id);
                button.setOnClickListener(new ActivityClickListener(this));
                // In mode 2 each existing attachment id goes into both the item list and the
                // delete list. saveContact then deletes only the ids the user removed, because
                // kept items strike their ids off a copy.
                if (mode == 2) {
                    if (ftype == 11 || ftype == 12) {
                        List<AttachFileBean> attachBeans = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadBitmapBean> uploadBitmapBeans = new ArrayList<>();
                        List<String> fileIds = new ArrayList<>();
                        for (int i = 0; attachBeans != null && i < attachBeans.size(); i++) {
                            AttachFileBean attachBean = attachBeans.get(i);
                            uploadBitmapBeans.add(new UploadBitmapBean(attachBean.getAttach_id(), null));
                            fileIds.add(attachBean.getAttach_id());
                        }
                        if (uploadBitmapBeans.size() != 0) {
                            app.setDefinedBitmapDels(field_id, fileIds);
                            app.setDefinedBitmaps(field_id, uploadBitmapBeans);
                            button.setText(R.string.added);
                        }
                    } else if (ftype == 13) {//语音的处理
                        List<AttachFileBean> attachBeans = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                        List<String> fileIds = new ArrayList<>();
                        for (int i = 0; attachBeans != null && i < attachBeans.size(); i++) {
                            AttachFileBean attachBean = attachBeans.get(i);
                            voiceBeans.add(new UploadVoiceBean(attachBean.getAttach_id(), attachBean.getAudio_duration()));
                            fileIds.add(attachBean.getAttach_id());
                        }
                        if (voiceBeans.size() != 0) {
                            app.setDefinedVoiceDels(field_id, fileIds);
                            app.setDefinedVoices(field_id, voiceBeans);
                            button.setText(R.string.added);
                        }
                    } else if (ftype == 14) {//文件的处理
                        List<AttachFileBean> attachBeans = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadFileBean> fileBeans = new ArrayList<>();
                        List<String> fileIds = new ArrayList<>();
                        for (int i = 0; attachBeans != null && i < attachBeans.size(); i++) {
                            AttachFileBean attachBean = attachBeans.get(i);
                            // Server files get a placeholder File("http") as they have no local
                            // copy; the attachment id is what saveContact matches on.
                            fileBeans.add(new UploadFileBean(attachBean.getAttach_id(), attachBean.getFilename(), attachBean.getFilesize(), new File("http")));
                            fileIds.add(attachBean.getAttach_id());
                        }
                        if (fileBeans.size() != 0) {
                            app.setDefinedFileDels(field_id, fileIds);
                            app.setDefinedFiles(field_id, fileBeans);
                            button.setText(R.string.added);
                        }
                    }
                } else if (mode == 5) {
                    // Mode 5 "bitmap" tokens are "id:path1,path2". Bitmaps load asynchronously
                    // into a list that is registered with the application right away, so the list
                    // grows as each load completes.
                    for (String token : extraValues) {
                        String[] values = token.split("=");
                        if (values.length == 2) {
                            if ("bitmap".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(":")[0])) {
                                            fieldButtons.get(field_id).setText(R.string.added);
                                            final List<UploadBitmapBean> bitmapBeans = new ArrayList<>();
                                            if (value.split(":")[1].contains(",")) {
                                                for (final String path : value.split(":")[1].split(",")) {
                                                    mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                            if (bitmap != null) {
                                                                UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
                                                                bitmapBeans.add(bitmapBean);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                        }
                                                    });
                                                }
                                            } else {
                                                mImageLoader.loadImage("file://" + value.split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                        if (bitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(value.split(":")[1], bitmap);
                                                            bitmapBeans.add(bitmapBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {
                                                    }
                                                });
                                            }
                                            app.setDefinedBitmaps(field_id, bitmapBeans);
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        fieldButtons.get(field_id).setText(R.string.added);
                                        final List<UploadBitmapBean> bitmapBeans = new ArrayList<>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            for (final String path : values[1].split(":")[1].split(",")) {
                                                mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                        if (bitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
                                                            bitmapBeans.add(bitmapBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {
                                                    }
                                                });
                                            }
                                        } else {
                                            mImageLoader.loadImage("file://" + values[1].split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                    ToastCompat.makeToast(context, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                    if (bitmap != null) {
                                                        UploadBitmapBean bitmapBean = new UploadBitmapBean(values[1].split(":")[1], bitmap);
                                                        bitmapBeans.add(bitmapBean);
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                }
                                            });
                                        }
                                        app.setDefinedBitmaps(field_id, bitmapBeans);
                                    }
                                }
                            } else if ("file".equals(values[0])) {
                                // File tokens share the "id:path1,path2" layout; each file's name
                                // and size are read from disk when the bean is rebuilt.
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(":")[0])) {
                                            fieldButtons.get(field_id).setText(R.string.added);
                                            List<UploadFileBean> fileBeans = new ArrayList<>();
                                            if (value.split(":")[1].contains(",")) {
                                                for (String path : value.split(":")[1].split(",")) {
                                                    File file = new File(path);
                                                    fileBeans.add(new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file));
                                                }
                                            } else {
                                                File file = new File(value.split(":")[1]);
                                                fileBeans.add(new UploadFileBean(value.split(":")[1], file.getName(), FileUtils.formatFileSize(file), file));
                                            }
                                            app.setDefinedFiles(field_id, fileBeans);
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        fieldButtons.get(field_id).setText(R.string.added);
                                        List<UploadFileBean> fileBeans = new ArrayList<>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            for (String path : values[1].split(":")[1].split(",")) {
                                                File file = new File(path);
                                                fileBeans.add(new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file));
                                            }
                                        } else {
                                            File file = new File(values[1].split(":")[1]);
                                            fileBeans.add(new UploadFileBean(values[1].split(":")[1], file.getName(), FileUtils.formatFileSize(file), file));
                                        }
                                        app.setDefinedFiles(field_id, fileBeans);
                                    }
                                }
                            } else if ("voice".equals(values[0])) {
                                // Voice tokens are "id:path duration,path duration"; each item
                                // splits on the space into path and duration.
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(":")[0])) {
                                            fieldButtons.get(field_id).setText(R.string.added);
                                            List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                            if (value.split(":")[1].contains(",")) {
                                                for (String voice : value.split(":")[1].split(",")) {
                                                    voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
                                                }
                                            } else {
                                                voiceBeans.add(new UploadVoiceBean(value.split(":")[1].split(" ")[0], value.split(":")[1].split(" ")[1]));
                                            }
                                            app.setDefinedVoices(field_id, voiceBeans);
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        fieldButtons.get(field_id).setText(R.string.added);
                                        List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            for (String voice : values[1].split(":")[1].split(",")) {
                                                voiceBeans.add(new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]));
                                            }
                                        } else {
                                            voiceBeans.add(new UploadVoiceBean(values[1].split(":")[1].split(" ")[0], values[1].split(":")[1].split(" ")[1]));
                                        }
                                        app.setDefinedVoices(field_id, voiceBeans);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 16) {// 图片的处理
                // Image fields show a stored picture and keep its URL in imageValues so a tap can
                // open the preview; without a stored value the view stays empty.
                ImageView imageView = imageViews.get(field_id);
                imageView.setOnClickListener(new ActivityClickListener(this));
                if (mode == 2) {
                    String values = JsonDataParser.getValueField(bean.getFieldData());
                    if (!TextUtils.isEmpty(values)) {
                        String photo;
                        // The same prefix rule as the head photo: relative values get
                        // "headphotosrc" in front.
                        if (!values.startsWith("http")) {
                            photo = mSharedPreferencesHelper.getString("headphotosrc") + values;
                        } else {
                            photo = values;
                        }
                        mImageLoader.displayImage(photo, imageView, ImageOptions.getDisplayOptions());
                        imageValues.put(field_id, photo);
                        imageView.setOnClickListener(new ActivityClickListener(this));
                    }
                } else if (mode == 5) {
                    // Mode 5 reads "imagevalue" tokens shaped "id,,url" and displays and stores
                    // the value exactly as it was returned.
                    for (String token : extraValues) {
                        String[] values = token.split("=");
                        if (values.length == 2) {
                            if ("imagevalue".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(",,")[0])) {
                                            if (!TextUtils.isEmpty(value.split(",,")[1])) {
                                                String photo;
                                                if (!value.split(",,")[1].startsWith("http")) {
                                                    photo = mSharedPreferencesHelper.getString("headphotosrc") + value.split(",,")[1];
                                                } else {
                                                    photo = value.split(",,")[1];
                                                }
                                                mImageLoader.displayImage(value.split(",,")[1], imageView, ImageOptions.getDisplayOptions());
                                                imageValues.put(field_id, value.split(",,")[1]);
                                                imageView.setOnClickListener(new ActivityClickListener(this));
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        if (!TextUtils.isEmpty(values[1].split(",,")[1])) {
                                            String photo;
                                            if (!values[1].split(",,")[1].startsWith("http")) {
                                                photo = mSharedPreferencesHelper.getString("headphotosrc") + values[1].split(",,")[1];
                                            } else {
                                                photo = values[1].split(",,")[1];
                                            }
                                            mImageLoader.displayImage(values[1].split(",,")[1], imageView, ImageOptions.getDisplayOptions());
                                            imageValues.put(field_id, values[1].split(",,")[1]);
                                            imageView.setOnClickListener(new ActivityClickListener(this));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 26 || ftype == 27) {// 上传界面的处理
                // Types 26 and 27 restore the raw stored value as both button text and value in
                // mode 2; mode 5 reads the "value" token's text and value parts.
                Button button = fieldButtons.get(field_id);
                button.setOnClickListener(new ActivityClickListener(this));
                if (mode == 2) {
                    fieldButtons.get(field_id).setText(JsonDataParser.getValueField(bean.getFieldData()));
                    fieldValues.put(field_id, JsonDataParser.getValueField(bean.getFieldData()));
                } else if (mode == 5) {
                    for (String token : extraValues) {
                        String[] values = token.split("=");
                        if (values.length == 2) {
                            if ("value".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    for (String value : values[1].split(";;")) {
                                        if (field_id == Integer.parseInt(value.split(",,")[0])) {
                                            fieldButtons.get(field_id).setText(value.split(",,")[2]);
                                            fieldValues.put(field_id, value.split(",,")[1]);
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        fieldButtons.get(field_id).setText(values[1].split(",,")[2]);
                                        fieldValues.put(field_id, values[1].split(",,")[1]);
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
