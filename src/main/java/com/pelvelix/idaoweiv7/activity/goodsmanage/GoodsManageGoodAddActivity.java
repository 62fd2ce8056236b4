/*
 * Form screen for adding a goods item or, when started with flag 2, editing one passed in as a
 * serialized bean. initData reads the mode. In edit mode it pre-fills name, unit and category and
 * loads the category's custom fields; it also loads the price item list. Custom field views are
 * built by DefinedFieldViews into shared maps keyed by field_id, and their picker results come
 * back through onActivityResult into fieldValueMap. Pictures, voice and file attachments are kept
 * on the application object and cleared in onDestroy. submitGoods gathers fixed fields, prices,
 * custom values and new or deleted attachments into one multipart post.
 */
package com.pelvelix.idaoweiv7.activity.goodsmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.farmsales.FieldBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.order.CaptureActivity;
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
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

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
 * 功能:新增/修改商品
 */

public class GoodsManageGoodAddActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Static handle to the live screen, set in initData and reset to null in onDestroy and after a
     * successful post.
     */
    public static GoodsManageGoodAddActivity instance;

    private TextView backView;
    private TextView postView;
    private TextView titleView;

    private TextView categoryView;
    private TextView picCountView;

    private EditText nameEdit;
    private EditText unitEdit;
    private EditText specificationEdit;
    private EditText barcodeEdit;
    private EditText codeEdit;
    private EditText remarkEdit;

    private CheckBox newCheckBox;
    private CheckBox saleCheckBox;

    private LinearLayout categoryLayout;
    private LinearLayout newLayout;
    private LinearLayout saleLayout;
    private LinearLayout picLayout;
    private LinearLayout mustLayout;
    private LinearLayout noMustLayout;
    private LinearLayout rootLayout;
    private MyListView listView;
    private ScrollView scrollView;

    private TextView mustLineView;
    private TextView noMustLineView1;
    private TextView noMustLineView2;

    private ImageView scanImage;

    private IDaoweiApplication app;

    /**
     * Holds the picture path list taken from the application object on a photo result; onDestroy
     * deletes these files.
     */
    private List<String> uploadPicIds;
    /**
     * Attachment ids of the goods' saved pictures, filled once in edit mode by fillGoodsInfo; in
     * add mode it stays empty, so every picture counts as new.
     */
    private List<String> attachIds;
    /**
     * May hold several ids joined by commas; comparisons and the exid request value use only the
     * part before the first comma, e.g. "12,34" is treated as "12".
     */
    private String categoryId;

    /**
     * Price items from the server; each memo holds the price text, starting at "0.00" until edit
     * mode fills in saved prices.
     */
    private List<FieldBean> fieldBeans;
    private GoodsPriceAdapter fieldAdapter;
    /**
     * Per-field state for cascade pickers (types 26 and 27), keyed by field_id and handed to
     * DefinedFieldViews when a picker opens and when its result returns.
     */
    private Map<Integer, Map<String, List<Object>>> pickerValueMap;
    private Map<Integer, Map<String, Object>> extraValueMap;

    /**
     * LinkedHashMap, so the server's field order survives the split into required and optional
     * maps and decides the order in which views are built.
     */
    private Map<Integer, DefinedBean> definedBeans;
    private Map<Integer, DefinedBean> mustFieldBeans;
    private Map<Integer, DefinedBean> noMustFieldBeans;
    /**
     * Generated widgets keyed by field_id; onClick looks them up by v.getId(), so each generated
     * view's id must equal its field_id.
     */
    private Map<Integer, EditText> editTextFields;
    private Map<Integer, Button> buttonFields;

    private Map<Integer, ImageView> imageViewFields;
    private Map<Integer, String> imageUrls;
    /**
     * Values for non-text custom fields (pickers, dates, locations, choices) keyed by field_id and
     * sent as merch_defined_fields; text fields are read from editTextFields at submit time
     * instead.
     */
    private Map<Integer, String> fieldValueMap;
    /**
     * Multi-select state keyed by field_id: manual picks, and for referenced sources the picked
     * values and their display names.
     */
    private Map<Integer, ArrayList<String>> selectedMap;
    private Map<Integer, ArrayList<String>> fromSelectedMap;
    private Map<Integer, ArrayList<String>> fromNameSelectedMap;


    /**
     * activity模式:
     * 2表示为修改资料
     * 其余表示为添加新产品
     */
    private int mode;

    /**
     * Present only in edit mode; read from the "bean" extra, and reading it in add mode would
     * dereference null.
     */
    private GoodsManageGoodInfoBean goodsInfo;

    /**
     * Makes fillGoodsInfo apply the saved goods data only once, even though it runs after every
     * custom field load, including reloads after a category change.
     */
    private boolean goodsInfoFilled;

    /**
     * 调用本地相机权限验证操作
     **/
    private final int cameraPermissionRequestCode = 0x1B;

    /**
     * Request codes for onActivityResult; each must stay distinct from the others and from the
     * camera permission code 0x1B, or results would reach the wrong branch.
     */
    private final int requestCategory = 0x0B;
    private final int requestPic = 0x0C;
    private final int requestDefinedPic = 0x12;
    private final int requestDefinedVoice = 0x13;
    private final int requestDefinedSelect = 0x14;
    private final int requestDefinedMultiSelect = 0x15;
    private final int requestLocation = 0x16;
    private final int requestDefinedFile = 0x17;
    private final int requestCapture = 0x18;
    private final int requestPickerValue = 0x19;
    private final int requestExtraValue = 0x1A;

    /**
     * The three getters and matching setters read and write the multi-select maps by field_id;
     * missing keys return null.
     */
    public ArrayList<String> getFromnameselectedList(int id) {
        return fromNameSelectedMap.get(id);
    }

    public ArrayList<String> getFromselectedList(int id) {
        return fromSelectedMap.get(id);
    }

    public ArrayList<String> getSelectedList(int id) {
        return selectedMap.get(id);
    }

    /**
     * Dispatches every sub-screen result by request code. Most branches run only when data is
     * non-null, so a cancelled picker changes nothing. Unmatched codes fall through to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestPic && data != null) { // 产品照片
            // Takes the picture path list from the application object so onDestroy can delete
            // those files; the count label shows the bitmap list size.
            uploadPicIds = app.getPicPathList();
            picCountView.setText(app.getPicBitmapList().size() + context.getString(R.string.upload_pic_count));
        } else if (requestCode == requestCategory && data != null) { // 选择商品分类
            // 相同分类保留已添加的自定义项,不同分类清空已添加的自定义项
            if (TextUtils.isEmpty(categoryId)) {
                // First choice of category: store it and load its custom fields with nothing to
                // clear.
                categoryId = data.getStringExtra("cs_id");
                categoryView.setText(data.getStringExtra("cs_name"));
                loadDefinedFields();
            } else {
                String temCategory = categoryId;
                // Only the part before the first comma decides whether the category changed, e.g.
                // old "5,8" and new "5,9" both compare as "5".
                if (temCategory.contains(",")) {
                    temCategory = categoryId.split(",")[0];
                }

                String newCategory = data.getStringExtra("cs_id");
                if (newCategory.contains(",")) {
                    newCategory = newCategory.split(",")[0];
                }

                // Same leading category: keep every custom field view and value already entered,
                // and only update the stored id and label.
                if (newCategory.equals(temCategory)) {
                    categoryId = data.getStringExtra("cs_id");
                    categoryView.setText(data.getStringExtra("cs_name"));
                } else {
                    categoryId = data.getStringExtra("cs_id");
                    categoryView.setText(data.getStringExtra("cs_name"));
                    // Different leading category: all views, maps and app-level attachment state
                    // for the old fields are dropped before loading the new ones, so no old
                    // field_id can leak into the next submit.
                    mustLayout.removeAllViews();
                    noMustLayout.removeAllViews();

                    definedBeans.clear();
                    mustFieldBeans.clear();
                    noMustFieldBeans.clear();
                    editTextFields.clear();
                    buttonFields.clear();
                    imageUrls.clear();
                    imageViewFields.clear();
                    fieldValueMap.clear();
                    selectedMap.clear();
                    fromSelectedMap.clear();
                    fromNameSelectedMap.clear();

                    // 删除定制项添加的图片的内存
                    for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getDefinedPicMap().entrySet()) {
                        // Bitmaps are set to null before the map is cleared, so the picture beans
                        // no longer point at image memory.
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            UploadBitmapBean bean = entry.getValue().get(i);
                            bean.setBitmap(null);
                        }
                    }

                    app.getDefinedPicMap().clear();
                    app.getDefinedVoiceMap().clear();
                    app.getDefinedFileMap().clear();
                    app.getDefinedPicIdMap().clear();
                    app.getDefinedVoiceIdMap().clear();
                    app.getDefinedFileIdMap().clear();

                    // Sections and separator lines are hidden again; bindDefinedFields shows each
                    // one only when the new category has fields of that kind.
                    mustLayout.setVisibility(View.GONE);
                    noMustLayout.setVisibility(View.GONE);
                    mustLineView.setVisibility(View.GONE);
                    noMustLineView1.setVisibility(View.GONE);
                    noMustLineView2.setVisibility(View.GONE);

                    loadDefinedFields();
                }
            }
        } else if (requestCode == requestDefinedPic && data != null) { // 拍照/相册
            // Attachment, location, choice and cascade results are passed on to DefinedFieldViews
            // together with the shared maps, which update the field's button and stored value.
            DefinedFieldViews.updateBitmapButtonState(data, 0, buttonFields, uploadPicIds, app, 0);
        } else if (requestCode == requestDefinedVoice && data != null) { // 语音
            DefinedFieldViews.updateVoiceButtonState(data, 0, buttonFields, uploadPicIds, app, 0);
        } else if (requestCode == requestDefinedFile && data != null) { // 文档
            DefinedFieldViews.setFileResult(data, 0, buttonFields, app, 0);
        } else if (requestCode == requestLocation && data != null) { // 定位
            DefinedFieldViews.applyLocationSelection(data, buttonFields, fieldValueMap);
        } else if (requestCode == requestDefinedSelect && data != null) { // 来源单选
            DefinedFieldViews.applyBundleResult(this, data, fieldValueMap, 2, null,
                    buttonFields, null, null, null,
                    null, null, null);
        } else if (requestCode == requestDefinedMultiSelect && data != null) { // 来源多选
            DefinedFieldViews.applyMultiSelectResult(this, data, fieldValueMap, 2, null,
                    buttonFields, null, null, null,
                    null, null, selectedMap, fromSelectedMap, fromNameSelectedMap,
                    null);
        } else if (requestCode == requestCapture && data != null) { // 二维码扫描
            // The scanner's decoded text goes into codeEdit, whose content is sent as "barcode".
            codeEdit.setText(data.getStringExtra("decode"));
        } else if (requestCode == requestPickerValue && data != null) { // 级联数据选择
            DefinedFieldViews.handlePersonSelectResult(data, buttonFields, fieldValueMap, pickerValueMap);
        } else if (requestCode == requestExtraValue && data != null) { // 级联输入值选择
            DefinedFieldViews.applyMenuTreeSelection(data, buttonFields, fieldValueMap, extraValueMap);
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) { // 从系统设置页返回
            // On return from system settings a long toast is shown while any permission in
            // PermissionUtils.allPermissions is still missing.
            if (!EasyPermissions.hasPermissions(this, PermissionUtils.allPermissions)) {
                ToastCompat.makeToast(this, context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice3) + "。", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Routes taps on fixed controls by view id. Anything else is treated as a generated custom
     * field, found by view id in buttonFields or imageViewFields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: {
                finish();
                break;
            }
            case R.id.include_topbar_tv_right_button: { // 发表
                // 禁止多次点击
                postView.setEnabled(false);
                if (validateInput()) {
                    submitGoods();
                } else {
                    postView.setEnabled(true);
                }
                break;
            }
            case R.id.goodsmanage_good_add_ll_catogery: { // 选择产品分类
                Intent intent = new Intent(context, SelectGoodsCatogeryActivity.class);
                startActivityForResult(intent, requestCategory);
                break;
            }
            case R.id.goodsmanage_good_add_ll_pic: { // 产品图片
                Intent intent = new Intent(context, SelectFileActivity.class);
                intent.putExtra("flag", 9);
                startActivityForResult(intent, requestPic);
                break;
            }
            case R.id.goodsmanage_good_add_ll_new: { // 是否新产品
                // Tapping the whole row toggles the check box, so the row acts as one larger hit
                // target.
                if (newCheckBox.isChecked()) {
                    newCheckBox.setChecked(false);
                } else {
                    newCheckBox.setChecked(true);
                }
                break;
            }
            case R.id.goodsmanage_good_add_ll_sale: { // 是否在售
                if (saleCheckBox.isChecked()) {
                    saleCheckBox.setChecked(false);
                } else {
                    saleCheckBox.setChecked(true);
                }
                break;
            }
            case R.id.goodsmanage_good_add_iv_scan: {
                // 检测是否已经开启相机的权限
                if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    openScanner();
                } else {
                    EasyPermissions.requestPermissions(this, context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title), cameraPermissionRequestCode, Manifest.permission.CAMERA);
                }

                break;
            }
            default: {
                // 针对控件做操作
                if (buttonFields.containsKey(v.getId())) {
                    // definedBeans has the same keys as buttonFields, so a matching bean exists
                    // for any id found there.
                    DefinedBean bean = definedBeans.get(v.getId());
                    int fType = bean.getFtype();
                    // The field's ftype picks the action. Types 8, 9 and 10 open inline date/time
                    // pickers that write straight into the button and fieldValueMap. The other
                    // types start a sub-screen whose result returns through onActivityResult.
                    if (fType == 9) { // 时间
                        DefinedFieldViews.pickTimeIntoButton(context, v.getId(), buttonFields, fieldValueMap);
                    } else if (fType == 8) { // 日期
                        DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), buttonFields, fieldValueMap);
                    } else if (fType == 10) { // 日期时间
                        DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), buttonFields, fieldValueMap);
                    } else if (fType == 11 || fType == 12) { // 拍照或相册
                        Intent intent = new Intent(context, DefinedAddPictrueActivity.class);
                        // Type 11 opens the picture screen with flag 0 and type 12 with flag 1;
                        // field_id travels along so the result can be attached to the right field.
                        if (fType == 11) {
                            intent.putExtra("flag", 0); // 拍照
                        } else {
                            intent.putExtra("flag", 1); // 相册
                        }
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, requestDefinedPic);
                    } else if (fType == 13) { // 语音
                        Intent intent = new Intent(context, DefinedAddVoiceActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, requestDefinedVoice);
                    } else if (fType == 14) { // 文档
                        Intent intent = new Intent(context, DefinedAddFileActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, requestDefinedFile);
                    } else if (fType == 5 || fType == 6) { // 来源单选
                        // Single choice uses mode 0 and multi choice mode 6 in openDefinedChoice;
                        // both read current values from fieldValueMap so earlier picks show as
                        // selected.
                        DefinedFieldViews.openDefinedChoice(bean, 0, requestDefinedSelect, this, definedBeans, fieldValueMap, null);
                    } else if (fType == 7) { // 来源多选
                        DefinedFieldViews.openDefinedChoice(bean, 6, requestDefinedMultiSelect,
                                this, definedBeans, fieldValueMap, null);
                    } else if (fType == 18) { // 定位
                        // 检测定位权限
                        if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {
                            Intent intent = new Intent(context, SelectLocationActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("latlng", fieldValueMap.get(v.getId()));
                            intent.putExtra("id", v.getId());
                            startActivityForResult(intent, requestLocation);
                        } else {
                            ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (fType == 26) { // 级联数据选择
                        DefinedFieldViews.startCheckPersonActivity(requestPickerValue, this, v.getId(), bean.getTitle(), pickerValueMap);
                    } else if (fType == 27) { // 级联输入值选择
                        DefinedFieldViews.startCheckDepart(requestExtraValue, this, v.getId(), bean.getTitle(), extraValueMap);
                    }
                } else if (imageViewFields.containsKey(v.getId())) { // 图片查看
                    // Image fields (type 16) open a preview of the URL stored in imageUrls for
                    // that field.
                    DefinedFieldViews.openImagePreview(context, imageUrls, v.getId());
                }
                break;
            }
        }
    }

    /**
     * Releases the shared state this screen filled on the application object, so the next form
     * starts empty. Picture files are deleted before the app's path list is cleared, since
     * uploadPicIds may hold that same list from a photo result.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        FileUtils.deleteFiles(uploadPicIds);
        // Bitmaps are set to null in both the main picture list and every custom picture field
        // before the collections are cleared.
        for (UploadBitmapBean bean : app.getPicBitmapList()) {
            bean.setBitmap(null);
        }
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getDefinedPicMap().entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                UploadBitmapBean bean = entry.getValue().get(i);
                bean.setBitmap(null);
            }
        }

        app.getPicBitmapList().clear();
        app.getPicPathList().clear();

        app.getDefinedPicMap().clear();
        app.getDefinedVoiceMap().clear();
        app.getDefinedFileMap().clear();
        app.getDefinedPicIdMap().clear();
        app.getDefinedVoiceIdMap().clear();
        app.getDefinedFileIdMap().clear();


        // Drops the image loader's memory cache, which may hold previews shown on this screen.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    public void setFromnameselectedMap(int key, ArrayList<String> fromNameList) {
        fromNameSelectedMap.put(key, fromNameList);
    }

    public void setFromselectedMap(int key, ArrayList<String> fromList) {
        fromSelectedMap.put(key, fromList);
    }

    public void setSelectedMap(int key, ArrayList<String> selectedList) {
        selectedMap.put(key, selectedList);
    }

    /**
     * 获取价格项列表
     */
    private void loadPriceFields() {
        // Loads the price items (setid 9) and shows them in the list. In edit mode each item's
        // saved price is filled in by matching code_item_id against the goods' c_itemid values.
        // Nothing is sent without a network connection, and the list then stays empty.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("setid", String.valueOf(9));
            params.put("os", "1");
            params.put("ver", "9.55");
            // Every request here carries the same fixed fields; the token value is the stored
            // token with the stored modelid appended.
            params.put("productid", mSharedPreferencesHelper
                    .getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into a header string with the
            // browser-compatible spec and sent with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.codeItemListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Requests for this context are cancelled once this call ends.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    fieldBeans = JsonUtils.parseDataArray(response, FieldBean.class);
                                    if (fieldBeans.size() != 0) {
                                        // 初始值为0
                                        for (int i = 0; i < fieldBeans.size(); i++) {
                                            fieldBeans.get(i).memo = "0.00";
                                        }

                                        // 修改模式
                                        if (mode == 2) {
                                            // Nested match: for items with saved prices, the saved
                                            // c_price replaces "0.00"; if ids repeat in
                                            // commodityPrices, the last match wins.
                                            for (int i = 0; i < fieldBeans.size(); i++) {
                                                for (int j = 0; j < goodsInfo.commodityPrices
                                                        .size(); j++) {
                                                    if (fieldBeans.get(i).code_item_id
                                                            .equals(goodsInfo.commodityPrices
                                                                    .get(j).c_itemid)) {
                                                        fieldBeans.get(i).memo = goodsInfo.commodityPrices
                                                                .get(j).c_price;
                                                    }
                                                }
                                            }
                                        }

                                        // The adapter gets the list and is set on the list view
                                        // here, after data has arrived.
                                        fieldAdapter.setItems(fieldBeans);
                                        listView.setAdapter(fieldAdapter);
                                        fieldAdapter.notifyDataSetChanged();
                                        // 滚动到顶部
                                        scrollView.scrollTo(0, 0);
                                        scrollView.smoothScrollTo(0, 0);
                                    }
                                }
                            } else {
                                // A non-200 status shows a toast; a 200 response whose result is
                                // not OK is silently ignored.
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });
        }
    }

    /**
     * 获取商品自定义项
     */
    private void loadDefinedFields() {
        // Loads the custom fields for the current category (d_type 2). In edit mode it also asks
        // for the goods' saved values (obj_id, isGetValue, isEdit). Fields are added to
        // definedBeans and split by ismust into required and optional maps before views are built.
        // onFinish then calls fillGoodsInfo whatever the outcome, so the form becomes visible even
        // on failure.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();

            // Only the leading category id is sent as exid, e.g. "12,34" sends "12"; a value
            // without a comma is sent as it is.
            if (!TextUtils.isEmpty(categoryId) && categoryId.contains(",")) {
                String[] arrs = categoryId.split(",");
                params.put("exid", arrs[0]);
            } else {
                params.put("exid", categoryId);
            }

            params.put("d_type", "2");
            if (mode == 2) {
                params.put("obj_id", goodsInfo.commodity_id);
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl
                    + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onStart() {
                            // A progress dialog covers the form while fields load and is dismissed
                            // in onFinish.
                            AppUtils.showDialog(mProgressDialog, GoodsManageGoodAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // 自定义项数据返回后才显示界面
                            fillGoodsInfo();
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> list = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    for (int i = 0; i < list.size(); i++) {
                                        // Keyed by field_id; a repeated id from the server
                                        // overwrites the earlier bean while keeping its first
                                        // position.
                                        definedBeans.put(list.get(i).getField_id(), list.get(i));
                                    }

                                    if (definedBeans.size() != 0) {
                                        for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
                                            // ismust 1 marks a required field; any other value is
                                            // treated as optional. Only required fields are
                                            // checked in validateInput.
                                            if (entry.getValue().getIsmust() == 1) { // 必填自定义项
                                                mustFieldBeans.put(entry.getValue().getField_id(), entry.getValue());
                                            } else { // 非必填自定义项
                                                noMustFieldBeans.put(entry.getValue().getField_id(), entry.getValue());
                                            }
                                        }

                                        // 绑定自定义项视图
                                        bindDefinedFields();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                    });

        } else {
            // Offline, no fields are loaded, but fillGoodsInfo still runs so the base form is
            // shown and filled.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            fillGoodsInfo();
        }
    }

    /**
     * 启动二维码扫描
     */
    private void openScanner() {
        // Starts the scanner screen; the result returns under requestCapture and fills codeEdit.
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, requestCapture);
    }

    /**
     * 产品自定义项
     */
    private void bindDefinedFields() {
        // Each section and its separator lines are shown only when it has at least one field; both
        // sections are built through showDefinedFields.
        if (mustFieldBeans.size() != 0) {
            mustLayout.setVisibility(View.VISIBLE);
            mustLineView.setVisibility(View.VISIBLE);
            showDefinedFields(mustFieldBeans, mustLayout);
        }

        if (noMustFieldBeans.size() != 0) {
            noMustLayout.setVisibility(View.VISIBLE);
            noMustLineView1.setVisibility(View.VISIBLE);
            noMustLineView2.setVisibility(View.VISIBLE);
            showDefinedFields(noMustFieldBeans, noMustLayout);
        }
    }

    /**
     * 提交商品
     */
    private void submitGoods() {
        // Builds the full save request and posts it to one endpoint for both add and edit. It
        // gathers main pictures, fixed text fields, the two flags, non-zero prices, custom
        // attachments with their delete lists, and custom field values. With no network it only
        // shows a toast and enables the post button again.
        if (NetworkUtil.isNetworkConnected(context)) {
            RequestParams params = new RequestParams();

            // attachPicParams removes ids of still-present pictures from attachIds, leaving only
            // removed ones to report. The copy lets edit mode restore the full list afterwards, so
            // a retry after failure starts from all saved ids. Example: saved [a1,a2,a3], pictures
            // still holding a1 and a3: attachment_dels is "a2".
            List<String> originalAttachIds = new ArrayList<>(attachIds);
            attachPicParams(params);

            if (mode == 2) {
                params.put("commodity_id", goodsInfo.commodity_id);
                params.put("attachment_dels", getAttachDeletes());
                attachIds = originalAttachIds;
            } else {
                // Only a new goods item starts TrackUploadService, with pointtype 35.
                Intent trackInservice = new Intent(context, TrackUploadService.class);
                trackInservice.putExtra("pointtype", 35);
                startService(trackInservice);
            }

            params.put("c_name", nameEdit.getText().toString().trim());
            params.put("u_name", unitEdit.getText().toString().trim());

            params.put("type", categoryId);
            String specification = specificationEdit.getText().toString()
                    .trim();
            // Names go by the code: barcodeEdit's text is sent as c_code and codeEdit's text,
            // which the scanner fills, as barcode.
            String code = barcodeEdit.getText().toString().trim();
            String barcode = codeEdit.getText().toString().trim();
            String remark = remarkEdit.getText().toString().trim();

            // Optional text fields are sent only when non-empty after trimming; name, unit and
            // category are always sent, since validateInput requires them.
            if (!TextUtils.isEmpty(code)) {
                params.put("c_code", code);
            }

            if (!TextUtils.isEmpty(barcode)) {
                params.put("barcode", barcode);
            }

            if (!TextUtils.isEmpty(specification)) {
                params.put("specification", specification);
            }

            if (!TextUtils.isEmpty(remark)) {
                params.put("remark", remark);
            }

            // Each flag is always sent as "1" or "0".
            if (saleCheckBox.isChecked()) {
                params.put("issales", "1");
            } else {
                params.put("issales", "0");
            }
            if (newCheckBox.isChecked()) {
                params.put("isnew", "1");
            } else {
                params.put("isnew", "0");
            }

            JSONArray itemArray = new JSONArray();
            for (int i = 0; i < fieldAdapter.getItems().size(); i++) {
                FieldBean bean = (FieldBean) fieldAdapter.getItems().get(i);
                // Only prices that are not empty, "0.00" or "0.0" are sent, each as
                // {"c_itemid","c_price"}. Example: memo "12.50" is sent and "0.00" is skipped. Any
                // other text, such as "0", passes these checks and is sent.
                if (!TextUtils.isEmpty(bean.memo)
                        && !"0.00".equals(bean.memo)
                        && !"0.0".equals(bean.memo)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("c_itemid", bean.code_item_id);
                        object.put("c_price", bean.memo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    itemArray.put(object);
                }
            }

            // The price array is sent as a JSON string, "[]" when nothing qualifies.
            params.put("comm_price", itemArray.toString());

            Map<Integer, List<UploadBitmapBean>> pictureAttaches = app.getDefinedPicMap();
            Map<Integer, List<String>> picAttachDeletes = app.getDefinedPicIdMap();
            Map<Integer, List<UploadFileBean>> fileAttaches = app.getDefinedFileMap();
            Map<Integer, List<String>> fileAttachDeletes = app.getDefinedFileIdMap();
            Map<Integer, List<UploadVoiceBean>> voicaAttaches = app.getDefinedVoiceMap();
            Map<Integer, List<String>> voiceAttachDeletes = app.getDefinedVoiceIdMap();

            // 自定义项图片,文档,录音提交规范
            for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
                DefinedBean bean = entry.getValue();
                int fieldId = bean.getField_id();
                if (bean.getFtype() == 11 || bean.getFtype() == 12) { // 拍照或相册
                    if (pictureAttaches != null && pictureAttaches.size() != 0) {
                        List<UploadBitmapBean> itemPicAttaches = pictureAttaches
                                .get(fieldId);
                        List<String> itemDeletePicAttaches = picAttachDeletes
                                .get(fieldId);
                        if (itemPicAttaches != null
                                && itemPicAttaches.size() != 0) {
                            for (int i = 0; i < itemPicAttaches.size(); i++) {
                                UploadBitmapBean itemBean = itemPicAttaches
                                        .get(i);
                                // An id found in the field's id list marks a saved picture kept by
                                // the user; taking it out of the list means it is neither uploaded
                                // again nor deleted.
                                if (itemDeletePicAttaches != null
                                        && itemDeletePicAttaches
                                        .contains(itemBean.getId())) { // 服务器已存在,不再上传,从待删除列表移除
                                    itemDeletePicAttaches.remove(itemBean
                                            .getId());
                                } else { // 不存在服务器,需要上传新图片
                                    Bitmap bitmap = itemBean.getBitmap();
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // New pictures are sent as JPEG at quality 80 under a name
                                        // built from the current milliseconds; a bean without a
                                        // bitmap is skipped.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG,
                                                80, baos);
                                        params.put("defined_field_" + fieldId
                                                        + "_" + i, new ByteArrayInputStream(
                                                        baos.toByteArray()),
                                                System.currentTimeMillis() + ".jpg");
                                    }
                                }
                            }

                            // 剩余的为需在服务器删除的照片
                            StringBuffer buffer = new StringBuffer();
                            // Joins the remaining ids and cuts off the trailing comma, e.g.
                            // ["7","9"] becomes "7,9," and then "7,9"; with no ids the buffer is
                            // empty and nothing is sent.
                            for (int i = 0; itemDeletePicAttaches != null
                                    && i < itemDeletePicAttaches.size(); i++) {
                                buffer.append(itemDeletePicAttaches.get(i));
                                buffer.append(",");
                            }

                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0,
                                        buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        } else if (itemDeletePicAttaches != null
                                && itemDeletePicAttaches.size() != 0) { // 所有已经存在图片项被删除
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < itemDeletePicAttaches.size(); i++) {
                                buffer.append(itemDeletePicAttaches.get(i));
                                buffer.append(",");
                            }

                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0, buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        }
                    } else {
                        // The picture map is empty, so only this field's delete list is read; a
                        // null list leaves the buffer empty and sends nothing.
                        List<String> itemDeletePicAttaches = picAttachDeletes.get(fieldId);

                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; itemDeletePicAttaches != null && i < itemDeletePicAttaches.size(); i++) {
                            buffer.append(itemDeletePicAttaches.get(i));
                            buffer.append(",");
                        }

                        if (!TextUtils.isEmpty(buffer.toString())) {
                            String deletePics = buffer.substring(0,
                                    buffer.lastIndexOf(","));
                            params.put(fieldId + "_dels", deletePics);
                        }
                    }
                } else if (bean.getFtype() == 13) { // 录音
                    // Voice fields follow the same keep, upload or delete rule as pictures. A new
                    // recording is streamed from the path stored as its id.
                    if (voicaAttaches != null
                            && voicaAttaches.size() != 0) {
                        List<UploadVoiceBean> itemVoiceAttaches = voicaAttaches.get(fieldId);
                        List<String> itemDeleteVoiceAttaches = voiceAttachDeletes
                                .get(fieldId);
                        if (itemVoiceAttaches != null
                                && itemVoiceAttaches.size() != 0) {
                            for (int i = 0; i < itemVoiceAttaches.size(); i++) {
                                UploadVoiceBean itemBean = itemVoiceAttaches.get(i);
                                if (itemDeleteVoiceAttaches != null
                                        && itemDeleteVoiceAttaches
                                        .contains(itemBean.getId())) {
                                    itemDeleteVoiceAttaches.remove(itemBean
                                            .getId());
                                } else { // 不存在服务器,需要上传新录音
                                    try {
                                        File file = new File(itemBean.getId());
                                        FileInputStream fis = new FileInputStream(file);
                                        params.put("defined_field_" + fieldId
                                                        + "_" + i, fis, file.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // 剩余的为需在服务器删除的录音
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; itemDeleteVoiceAttaches != null
                                    && i < itemDeleteVoiceAttaches.size(); i++) {
                                buffer.append(itemDeleteVoiceAttaches.get(i));
                                buffer.append(",");
                            }

                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0,
                                        buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        } else if (itemDeleteVoiceAttaches != null
                                && itemDeleteVoiceAttaches.size() != 0) { // 所有已经存在录音被删除
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < itemDeleteVoiceAttaches.size(); i++) {
                                buffer.append(itemDeleteVoiceAttaches.get(i));
                                buffer.append(",");
                            }

                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0,
                                        buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        }
                    } else {
                        List<String> itemDeleteVoiceAttaches = voiceAttachDeletes
                                .get(fieldId);

                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; itemDeleteVoiceAttaches != null
                                && i < itemDeleteVoiceAttaches.size(); i++) {
                            buffer.append(itemDeleteVoiceAttaches.get(i));
                            buffer.append(",");
                        }

                        if (!TextUtils.isEmpty(buffer.toString())) {
                            String deletePics = buffer.substring(0,
                                    buffer.lastIndexOf(","));
                            params.put(fieldId + "_dels", deletePics);
                        }
                    }
                } else if (bean.getFtype() == 14) { // 文档
                    // File fields follow the same rule, streaming each new item from its File; a
                    // missing file is logged and skipped.
                    if (fileAttaches != null
                            && fileAttaches.size() != 0) {
                        List<UploadFileBean> itemFileAttaches = fileAttaches.get(fieldId);
                        List<String> itemDeleteFileAttaches = fileAttachDeletes.get(fieldId);
                        if (itemFileAttaches != null
                                && itemFileAttaches.size() != 0) {
                            for (int i = 0; i < itemFileAttaches.size(); i++) {
                                UploadFileBean itemBean = itemFileAttaches.get(i);
                                if (itemDeleteFileAttaches != null
                                        && itemDeleteFileAttaches
                                        .contains(itemBean.getId())) { // 服务器已存在,不再上传,从待删除列表移除
                                    itemDeleteFileAttaches.remove(itemBean
                                            .getId());
                                } else { // 不存在服务器,需要上传新附件
                                    try {
                                        File file = itemBean.getFile();
                                        FileInputStream fis = new FileInputStream(file);
                                        params.put("defined_field_" + fieldId
                                                        + "_" + i, fis, file.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // 剩余的为需在服务器删除的文件
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; itemDeleteFileAttaches != null
                                    && i < itemDeleteFileAttaches.size(); i++) {
                                buffer.append(itemDeleteFileAttaches.get(i));
                                buffer.append(",");
                            }

                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0,
                                        buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        } else if (itemDeleteFileAttaches != null
                                && itemDeleteFileAttaches.size() != 0) { // 所有已经存在的附件被删除
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < itemDeleteFileAttaches.size(); i++) {
                                buffer.append(itemDeleteFileAttaches.get(i));
                                buffer.append(",");
                            }
                            if (!TextUtils.isEmpty(buffer.toString())) {
                                String deletePics = buffer.substring(0, buffer.lastIndexOf(","));
                                params.put(fieldId + "_dels", deletePics);
                            }
                        }
                    } else {
                        List<String> itemDeleteFileAttaches = fileAttachDeletes.get(fieldId);

                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; itemDeleteFileAttaches != null && i < itemDeleteFileAttaches.size(); i++) {
                            buffer.append(itemDeleteFileAttaches.get(i));
                            buffer.append(",");
                        }

                        if (!TextUtils.isEmpty(buffer.toString())) {
                            String deletePics = buffer.substring(0,
                                    buffer.lastIndexOf(","));
                            params.put(fieldId + "_dels", deletePics);
                        }
                    }
                }
            }

            // Custom values go out as one JSON array of {"field_id","value"} objects. Picker
            // values come from fieldValueMap, then text fields are read from their EditTexts.
            String jsonStr = "";
            try {
                JSONArray jsonArray1 = new JSONArray();
                // fieldValueMap entries come first, then text fields; both maps are HashMaps, so
                // order within each group is not fixed.
                if (fieldValueMap != null && fieldValueMap.size() != 0) {
                    for (Map.Entry<Integer, String> entry : fieldValueMap.entrySet()) {
                        JSONObject field = new JSONObject();
                        field.put("field_id", String.valueOf(entry.getKey()));
                        field.put("value", entry.getValue());
                        jsonArray1.put(field);
                    }
                }

                if (editTextFields != null && editTextFields.size() != 0) {
                    for (Map.Entry<Integer, EditText> entry : editTextFields.entrySet()) {
                        JSONObject field = new JSONObject();
                        field.put("field_id", String.valueOf(entry.getKey()));
                        field.put("value", entry.getValue().getText().toString().trim());
                        jsonArray1.put(field);
                    }
                }

                jsonStr = jsonArray1.toString();
                params.put("merch_defined_fields", jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                // If building the array throws, whatever jsonStr holds is still sent so the rest
                // of the request goes out.
                params.put("merch_defined_fields", jsonStr);
            }

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper
                    .getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.commodityModifyUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, GoodsManageGoodAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // Dialog dismissal, request cancellation and re-enabling the post
                            // button happen here so they run after success and failure alike.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            postView.setEnabled(true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is toasted for every 200 response, whether
                                // or not the result is OK.
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    // Result code 11 with ispost true signals a saved item to the
                                    // calling screen, and the screen then closes.
                                    GoodsManageGoodAddActivity.this.setResult(11, intent);
                                    instance.finish();
                                    instance = null;
                                    GoodsManageGoodAddActivity.this.finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            postView.setEnabled(true);
        }
    }

    /**
     * Shows the form and, in edit mode, once only, fills the fields initData left empty:
     * specification, the two codes, remark, the two flags and the saved pictures. Each saved
     * picture becomes a bean with its attach id and no bitmap, and its id goes into attachIds so
     * submit can tell kept pictures from removed ones. The picture count label is refreshed on
     * every call.
     */
    private void fillGoodsInfo() {
        rootLayout.setVisibility(View.VISIBLE);
        // Only edit mode fills the remaining fields, once; name, unit and category were set in initData.
        if (mode == 2 && !goodsInfoFilled) {
            goodsInfoFilled = true;
            specificationEdit.setText(goodsInfo.specification);
            // Names go by the code: barcodeEdit gets c_code and codeEdit gets barcode, matching
            // how submitGoods reads them back.
            barcodeEdit.setText(goodsInfo.c_code);
            codeEdit.setText(goodsInfo.barcode);
            remarkEdit.setText(goodsInfo.remark);

            // 是否新产品(1:是)
            if (goodsInfo.isnew == 1) {
                newCheckBox.setChecked(true);
            }

            // 是否在售(1:是)
            if (goodsInfo.issales == 1) {
                saleCheckBox.setChecked(true);
            }

            List<AttachFileBean> attaches = goodsInfo.sysAttaches;
            // sysAttaches is read without a null check, so edit mode requires the bean to carry a
            // list, even an empty one.
            if (attaches.size() != 0) {
                List<UploadBitmapBean> fileBeans = new ArrayList<>();
                for (int i = 0; i < attaches.size(); i++) {
                    AttachFileBean bean = attaches.get(i);
                    fileBeans.add(new UploadBitmapBean(bean.getAttach_id(), null));
                    attachIds.add(bean.getAttach_id());
                }
                app.setPendingBitmaps(fileBeans);
            }
        }

        picCountView.setText(app.getPicBitmapList().size() + context.getString(R.string.upload_pic_count));
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {

        // 产品名称
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            // Checks run in order: name, unit, category, then required custom fields. The first
            // failure shows a toast and stops, and the two text checks also move focus to the
            // failing field. checkRequiredFields covers only the required map, reading text from
            // editTextFields and other values from fieldValueMap.
            ToastCompat.makeToast(context, R.string.goodsmanage_good_add_name_hint, Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            return false;
        }
        // 单位
        if (TextUtils.isEmpty(unitEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.goodsmanage_good_add_unit_hint, Toast.LENGTH_SHORT).show();
            unitEdit.requestFocus();
            return false;
        }

        // 产品分类
        if (TextUtils.isEmpty(categoryId)) {
            ToastCompat.makeToast(context, getString(R.string.goods_catogery_hint), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 自定义项
        if (!DefinedFieldViews.checkRequiredFields(context, 0, mustFieldBeans,
                app, editTextFields, fieldValueMap, "", -1, 0)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsmanage_good_add;
    }

    /**
     * Runs the screen setup: creates every map and list before any network call, since the
     * callbacks write into them. It then reads the mode from the "flag" extra. Edit mode loads
     * custom fields immediately, because the category is known; add mode waits for a category
     * choice. Price items load in both modes.
     */
    @Override
    @SuppressLint("UseSparseArrays")
    protected void initData() {
        // Sets the static handle before any request starts, so the save callback can refer to it.
        instance = this;
        app = (IDaoweiApplication) getApplication();

        uploadPicIds = new ArrayList<>();
        attachIds = new ArrayList<>();
        fieldBeans = new ArrayList<>();
        // The price adapter exists before loadPriceFields runs; until the response arrives it is
        // not attached to the list.
        fieldAdapter = new GoodsPriceAdapter(context);
        pickerValueMap = new HashMap<>();
        extraValueMap = new HashMap<>();

        definedBeans = new LinkedHashMap<>();
        mustFieldBeans = new LinkedHashMap<>();
        noMustFieldBeans = new LinkedHashMap<>();
        editTextFields = new HashMap<>();
        buttonFields = new HashMap<>();

        imageViewFields = new HashMap<>();
        imageUrls = new HashMap<>();
        fieldValueMap = new HashMap<>();
        selectedMap = new HashMap<>();
        fromSelectedMap = new HashMap<>();
        fromNameSelectedMap = new HashMap<>();


        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        if (mode == 2) { // 修改产品
            titleView.setText(R.string.goods_motify);

            // Only name, unit, category label and category id are set here; the rest of the saved
            // data waits for fillGoodsInfo, after the custom fields arrive.
            goodsInfo = (GoodsManageGoodInfoBean) intent.getSerializableExtra("bean");
            nameEdit.setText(goodsInfo.c_name);
            unitEdit.setText(goodsInfo.unit_name);
            categoryView.setText(goodsInfo.type_name);
            categoryId = goodsInfo.type;

            loadDefinedFields();
        } else { // 添加产品
            titleView.setText(R.string.goods_add);
        }
        loadPriceFields();
    }

    /**
     * Finds all fixed views, tints the status bar, sets the window to full size and wires the
     * fixed click targets. Generated custom field views get their listeners later, in
     * showDefinedFields.
     */
    @Override
    protected void initView() {
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // 全屏
        // 状态栏着色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);

        categoryView = (TextView) findViewById(R.id.goodsmanage_good_add_tv_catogery);
        picCountView = (TextView) findViewById(R.id.goodsmanage_good_add_tv_pic);

        mustLineView = (TextView) findViewById(R.id.goodsmanage_good_add_tv_catogery_line);
        noMustLineView1 = (TextView) findViewById(R.id.goodsmanage_good_add_tv_nomust_line1);
        noMustLineView2 = (TextView) findViewById(R.id.goodsmanage_good_add_tv_nomust_line2);

        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        postView = (TextView) findViewById(R.id.include_topbar_tv_right_button);

        nameEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_name);
        unitEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_unit);
        specificationEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_specification);
        barcodeEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_barcode);
        codeEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_ercode);
        remarkEdit = (EditText) findViewById(R.id.goodsmanage_good_add_et_remark);

        categoryLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_catogery);
        newLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_new);
        saleLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_sale);
        picLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_pic);
        mustLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_must);
        rootLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll);
        noMustLayout = (LinearLayout) findViewById(R.id.goodsmanage_good_add_ll_nomust);

        newCheckBox = (CheckBox) findViewById(R.id.goodsmanage_good_add_cb_new);
        saleCheckBox = (CheckBox) findViewById(R.id.goodsmanage_good_add_cb_sale);

        scanImage = (ImageView) findViewById(R.id.goodsmanage_good_add_iv_scan);
        listView = (MyListView) findViewById(R.id.goodsmanage_good_add_listview);
        scrollView = (ScrollView) findViewById(R.id.goodsmanage_good_add_sv);

        // The scroll view takes focus before its children, and any touch on it requests focus, so
        // tapping a blank area takes focus off an edit field. Returning false lets scrolling go on
        // as normal.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        // 顶栏信息
        postView.setText(R.string.post);
        backView.setVisibility(View.VISIBLE);
        postView.setVisibility(View.VISIBLE);

        // All listeners use ActivityClickListener wrapping this screen, so taps end up in onClick.
        backView.setOnClickListener(new ActivityClickListener(this));
        postView.setOnClickListener(new ActivityClickListener(this));

        categoryLayout.setOnClickListener(new ActivityClickListener(this));
        newLayout.setOnClickListener(new ActivityClickListener(this));
        saleLayout.setOnClickListener(new ActivityClickListener(this));
        picLayout.setOnClickListener(new ActivityClickListener(this));

        scanImage.setOnClickListener(new ActivityClickListener(this));
    }


    /**
     * Joins attachIds with commas and drops the trailing comma, e.g. [a2,a5] gives "a2,a5" and an
     * empty list gives "". submitGoods calls it right after attachPicParams, so only removed saved
     * pictures remain.
     */
    public String getAttachDeletes() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < attachIds.size(); i++) {
            buffer.append(attachIds.get(i));
            buffer.append(",");
        }

        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.substring(0, buffer.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * 展示自定义项
     *
     * @param definedBeans 自定义项列表
     * @param parentView   自定义项的父布局
     */
    private void showDefinedFields(Map<Integer, DefinedBean> definedBeans, LinearLayout parentView) {
        // Builds views for the given fields and records them in the shared maps. It then sets
        // listeners by ftype and, in edit mode, pre-fills saved values, but only when the goods'
        // saved category and the current category share the leading id. Example: goods type "5,7",
        // current "5,9": values are filled; current "6": fields stay blank.
        DefinedFieldViews.createFormFields(context, definedBeans, parentView,
                editTextFields,
                buttonFields,
                imageViewFields, imageUrls);

        for (Map.Entry<Integer, DefinedBean> entry : definedBeans.entrySet()) {
            DefinedBean bean = entry.getValue();
            int fType = bean.getFtype();
            int fieldId = bean.getField_id();
            // Types 1 to 4 are text inputs: no listener, only the saved value written into the
            // EditText.
            if (fType == 1 || fType == 2
                    || fType == 3 || fType == 4) { // 输入框
                EditText editText = editTextFields.get(fieldId);

                if (mode == 2) { // 修改模式
                    String firstCategoryId = categoryId;
                    if (firstCategoryId.contains(",")) {
                        firstCategoryId = firstCategoryId.split(",")[0];
                    }

                    // 商品原有分类ID
                    String goodsCategoryId = goodsInfo.type;
                    if (goodsCategoryId.contains(",")) {
                        goodsCategoryId = goodsCategoryId.split(",")[0];
                    }
                    if (goodsCategoryId.equals(firstCategoryId)) {
                        editText.setText(JsonDataParser.getValueField(bean.getFieldData()));
                    }
                }
            } else if (fType == 5 || fType == 6 || fType == 7 || fType == 8
                    || fType == 9 || fType == 10 || fType == 18) {
                // Types 5 to 10 and 18 are buttons; their taps route through onClick to pickers.
                Button button = buttonFields.get(fieldId);

                button.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2) { // 修改模式
                    String firstCategoryId = categoryId;
                    if (firstCategoryId.contains(",")) {
                        firstCategoryId = firstCategoryId.split(",")[0];
                    }

                    // 商品原有分类ID
                    String goodsCategoryId = goodsInfo.type;
                    if (goodsCategoryId.contains(",")) {
                        goodsCategoryId = goodsCategoryId.split(",")[0];
                    }
                    if (goodsCategoryId.equals(firstCategoryId)) {
                        // Date and time types show the saved text and store it unchanged as the
                        // field value.
                        if (fType == 8
                                || fType == 9
                                || fType == 10) { // 日期,时间,日期时间
                            button.setText(JsonDataParser.getValueField(bean.getFieldData()));
                            fieldValueMap.put(fieldId, JsonDataParser.getValueField(bean.getFieldData()));
                        } else if (fType == 5 || fType == 6) { // 来源单选
                            // handle_type 1 stores the saved text as it is; handle_type 2 with
                            // data starting "source" is a reference described by colon-separated
                            // parts.
                            if (bean.getHandle_type() == 1) { // 手动添加
                                buttonFields.get(fieldId).setText(JsonDataParser.getValueField(bean.getFieldData()));
                                fieldValueMap.put(fieldId, JsonDataParser.getValueField(bean.getFieldData()));
                            } else if (bean.getHandle_type() == 2
                                    && bean.getData().startsWith("source")) { // 引用
                                // Part 2 is the id column list and part 3 the show column list.
                                // The button shows the first record's value under the first id
                                // column. The stored value joins that record's show column values
                                // with commas, e.g. columns "c,d" give "valueC,valueD".
                                String source[] = bean.getData().split(":");
                                String idcolumn = source[2];
                                String showcolumns = source[3];
                                String tempColumns = idcolumn;
                                if (tempColumns.contains(",")) {
                                    tempColumns = idcolumn.split(",")[0];
                                }

                                List<String> list = new ArrayList<>();
                                if (showcolumns.contains(",")) {
                                    String[] temp = showcolumns.split(",");
                                    list.addAll(Arrays.asList(temp));
                                } else {
                                    list.add(showcolumns);
                                }

                                // Only the first parsed record is used; with no records, the
                                // button and value stay empty.
                                List<Map<String, String>> maps = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(bean.getFieldData()), idcolumn, showcolumns);
                                if (maps != null && maps.size() != 0) {
                                    Map<String, String> map = maps.get(0);
                                    buttonFields.get(fieldId).setText(map.get(tempColumns));

                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < list.size(); i++) {
                                        buffer.append(map.get(list.get(i)));
                                        buffer.append(",");
                                    }

                                    String temp = buffer.substring(0,
                                            buffer.lastIndexOf(","));
                                    fieldValueMap.put(fieldId, temp);
                                }
                            }
                        } else if (fType == 7) { // 来源多选
                            if (bean.getHandle_type() == 1) { // 手动添加
                                // Manual multi-select values are split on ";" into selectedMap, so
                                // the picker reopens with those items checked; "x;y" gives [x, y].
                                String value = JsonDataParser.getValueField(bean.getFieldData());
                                buttonFields.get(fieldId).setText(value);
                                fieldValueMap.put(fieldId, value);
                                if (!TextUtils.isEmpty(value)) {
                                    ArrayList<String> selectedList = new ArrayList<>();
                                    if (value.contains(";")) {
                                        Collections.addAll(selectedList, value.split(";"));
                                    } else {
                                        selectedList.add(value);
                                    }
                                    setSelectedMap(fieldId, selectedList);
                                }
                            } else if (bean.getHandle_type() == 2
                                    && bean.getData().startsWith("source")) { // 引用
                                // Referenced multi-select: each record gives one value entry (its
                                // show column values joined by ",") and one name (its first id
                                // column value). The button shows the names joined by ","; the
                                // stored value joins the entries with ";". Example: two records
                                // give "n1,n2" and "a1,b1;a2,b2".
                                String source[] = bean.getData().split(":");
                                String idcolumn = source[2];
                                String showcolumns = source[3];
                                String tempColumns = idcolumn;
                                if (tempColumns.contains(",")) {
                                    tempColumns = idcolumn.split(",")[0];
                                }

                                List<String> list = new ArrayList<>();
                                if (showcolumns.contains(",")) {
                                    String[] temp = showcolumns.split(",");
                                    list.addAll(Arrays.asList(temp));
                                } else {
                                    list.add(showcolumns);
                                }

                                List<Map<String, String>> maps = JsonDataParser.parseJsonRecords(
                                        JsonDataParser.getValueField(bean.getFieldData()),
                                        idcolumn,
                                        showcolumns);

                                ArrayList<String> fromList = new ArrayList<>();
                                ArrayList<String> fromNameList = new ArrayList<>();

                                for (int i = 0; maps != null && i < maps.size(); i++) {
                                    Map<String, String> map = maps.get(i);

                                    StringBuffer buffer = new StringBuffer();
                                    for (int j = 0; j < list.size(); j++) {
                                        buffer.append(map.get(list.get(j)));
                                        buffer.append(",");
                                    }
                                    String valueidcolumns = buffer.substring(0, buffer.lastIndexOf(","));
                                    fromList.add(valueidcolumns);
                                    fromNameList.add(map.get(tempColumns));
                                }

                                // 数据初始化到map中
                                setFromselectedMap(fieldId, fromList);
                                setFromnameselectedMap(fieldId, fromNameList);

                                if (fromList.size() != 0) {
                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < fromNameList.size(); i++) {
                                        buffer.append(fromNameList.get(i));
                                        buffer.append(",");
                                    }

                                    String showNames = buffer.substring(0,
                                            buffer.lastIndexOf(","));


                                    StringBuffer buffer1 = new StringBuffer();
                                    for (int i = 0; i < fromList.size(); i++) {
                                        buffer1.append(fromList.get(i));
                                        buffer1.append(";");
                                    }

                                    String showValues = buffer1.substring(0,
                                            buffer1.lastIndexOf(";"));


                                    buttonFields.get(fieldId).setText(showNames);
                                    fieldValueMap.put(fieldId, showValues);
                                }
                            }
                        } else if (fType == 18) { // 定位
                            // A saved location counts only when the data contains ";". The part
                            // before the first ";" gets ",1,0" appended as the field value, e.g.
                            // "p;q" gives "p,1,0", and the button shows the selected label.
                            String data = bean.getData();
                            if (!TextUtils.isEmpty(data) && data.contains(";")) {
                                button.setText(R.string.selected);
                                fieldValueMap.put(fieldId, data.split(";")[0] + ",1,0");
                            }
                        }
                    }
                }
            } else if (fType == 11 || fType == 12
                    || fType == 13 || fType == 14) {
                // Picture, voice and file fields are buttons that open their add screens. In edit
                // mode, saved attachments go to the application object both as items and as an id
                // list; submitGoods later compares the two to find kept and removed items.
                Button button = buttonFields.get(fieldId);

                button.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2) { // 修改模式
                    String firstCategoryId = categoryId;
                    if (firstCategoryId.contains(",")) {
                        firstCategoryId = firstCategoryId.split(",")[0];
                    }

                    // 商品原有分类ID
                    String goodsCategoryId = goodsInfo.type;
                    if (goodsCategoryId.contains(",")) {
                        goodsCategoryId = goodsCategoryId.split(",")[0];
                    }
                    if (goodsCategoryId.equals(firstCategoryId)) {
                        if (fType == 11 || fType == 12) {
                            // 添加到列表
                            List<AttachFileBean> attaches = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);

                            List<UploadBitmapBean> pictureBeans = new ArrayList<>();
                            List<String> pictureIds = new ArrayList<>();
                            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                                AttachFileBean attach = attaches.get(i);
                                // Saved pictures carry only their attach id and no bitmap, so
                                // submitGoods never uploads them again.
                                pictureBeans.add(new UploadBitmapBean(attach.getAttach_id(), null));
                                pictureIds.add(attach.getAttach_id());
                            }


                            // Nothing goes to the app maps and the label stays unchanged when the
                            // field has no saved attachments.
                            if (pictureBeans.size() != 0) {
                                app.putDefinedPicIds(fieldId, pictureIds);
                                app.putDefinedPics(fieldId, pictureBeans);
                                button.setText(R.string.added);
                            }
                        } else if (fType == 13) {
                            // 添加到列表
                            List<AttachFileBean> attaches = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);

                            List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                            List<String> voiceIds = new ArrayList<>();
                            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                                AttachFileBean attach = attaches.get(i);
                                // Saved recordings keep their attach id and duration.
                                voiceBeans.add(new UploadVoiceBean(attach.getAttach_id(), attach.getAudio_duration()));
                                voiceIds.add(attach.getAttach_id());
                            }

                            if (voiceBeans.size() != 0) {
                                app.putDefinedVoiceIds(fieldId, voiceIds);
                                app.putDefinedVoices(fieldId, voiceBeans);

                                button.setText(R.string.added);
                            }
                        } else if (fType == 14) {
                            // 添加到列表
                            List<AttachFileBean> attaches = JsonUtils.parseNamedListFromString(
                                    bean.getFieldData(), "value", AttachFileBean.class);

                            List<UploadFileBean> fileBeans = new ArrayList<>();
                            // This local list is separate from the attachIds field used for the
                            // main pictures.
                            List<String> attachIds = new ArrayList<>();
                            for (int i = 0; attaches != null && i < attaches.size(); i++) {
                                AttachFileBean attach = attaches.get(i);
                                // Saved files get id, name and size plus a File built from "http";
                                // the id list lets submitGoods keep them without reading that
                                // File.
                                fileBeans.add(new UploadFileBean(attach.getAttach_id(), attach.getFilename(),
                                        attach.getFilesize(),
                                        new File("http")));
                                attachIds.add(attach.getAttach_id());
                            }

                            if (fileBeans.size() != 0) {
                                app.putDefinedFileIds(fieldId, attachIds);
                                app.putDefinedFiles(fieldId, fileBeans);

                                button.setText(R.string.added);
                            }
                        }
                    }
                }
            } else if (fType == 16) { // 图片
                // Image fields show a saved picture. Paths not starting with "http" are prefixed
                // with the stored "headphotosrc" value, and the URL is kept in imageUrls so a tap
                // can preview it.
                ImageView imageView = imageViewFields.get(fieldId);

                imageView.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2) { // 修改模式
                    String firstCategoryId = categoryId;
                    if (firstCategoryId.contains(",")) {
                        firstCategoryId = firstCategoryId.split(",")[0];
                    }

                    // 商品原有分类ID
                    String goodsCategoryId = goodsInfo.type;
                    if (goodsCategoryId.contains(",")) {
                        goodsCategoryId = goodsCategoryId.split(",")[0];
                    }
                    if (goodsCategoryId.equals(firstCategoryId)) {
                        String path = JsonDataParser.getValueField(bean.getFieldData());
                        if (!TextUtils.isEmpty(path)) {
                            if (!path.startsWith("http")) {
                                path = mSharedPreferencesHelper.getString("headphotosrc") + path;
                            }
                            mImageLoader.displayImage(path, imageView, ImageOptions.getDisplayOptions());
                            imageUrls.put(bean.getField_id(), path);
                            imageView.setOnClickListener(new ActivityClickListener(this));
                        }
                    }
                }
            } else if (fType == 26 || fType == 27) { // 级联
                // Cascade fields (26 and 27) show and store the saved text as it is; their picker
                // state lives in pickerValueMap and extraValueMap.
                Button button = buttonFields.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2) { // 修改模式
                    String firstCategoryId = categoryId;
                    if (firstCategoryId.contains(",")) {
                        firstCategoryId = firstCategoryId.split(",")[0];
                    }

                    // 商品原有分类ID
                    String goodsCategoryId = goodsInfo.type;
                    if (goodsCategoryId.contains(",")) {
                        goodsCategoryId = goodsCategoryId.split(",")[0];
                    }
                    if (goodsCategoryId.equals(firstCategoryId)) {
                        button.setText(JsonDataParser.getValueField(bean.getFieldData()));
                        fieldValueMap.put(fieldId, JsonDataParser.getValueField(bean.getFieldData()));
                    }
                }
            }
        }
    }

    /**
     * Adds new main pictures to the request and removes kept ones from attachIds. A bean whose id
     * is in attachIds is a saved picture and is not sent. Any other bean with a bitmap is sent as
     * JPEG quality 80 under "attachment_b<index>", where index is its list position, so names can
     * skip numbers.
     */
    public void attachPicParams(RequestParams params) {
        for (int i = 0; i < app.getPicBitmapList().size(); i++) {
            UploadBitmapBean bean = app.getPicBitmapList().get(i);
            if (!attachIds.contains(bean.getId())) {
                // 添加图片进行上传
                Bitmap bitmap = bean.getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    params.put("attachment_b" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                attachIds.remove(bean.getId());
            }
        }
    }

    /**
     * Opens the scanner only for the camera request code and only if the permission is really held
     * now.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // 检测是否已经开启相机的权限
        if (requestCode == cameraPermissionRequestCode && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            openScanner();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, for any request code, shows the dialog that leads to system settings; the
        // return is handled under DEFAULT_SETTINGS_REQ_CODE in onActivityResult.
        new AppSettingsDialog.Builder(this)
                .setTitle(context.getString(R.string.permission_notice))
                .setRationale(context.getString(R.string.permission_denied_notice1) + "，" + context.getString(R.string.app_name) + context.getString(R.string.permission_denied_notice2) + "？")
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system result goes to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this screen.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
