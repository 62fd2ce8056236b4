/*
 * Shows a form of server-defined custom fields for a farm-sales record, lets the user fill or edit
 * them, and posts the values back. initData reads the intent extras, then fetches either blank
 * field definitions (type 0) or definitions with stored values (type 1). Both responses are split
 * into required and optional maps, and refreshFieldLayouts renders them as two sections through
 * fillFieldViews. User input lands in editTexts, selectedValues, the list maps filled by picker
 * results, and per-field image lists kept on the application object. On confirm, required fields
 * are checked and submitData sends all values, new images and removed attachment ids in one
 * multipart post; when flag is 9 a review status must also be chosen.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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

/**
 * Field views are keyed by field_id throughout: the same integer keys allFields, mustFields,
 * editTexts, buttons, selectedValues and the list maps, and onClick uses the clicked view's id to
 * look up both buttons and allFields.
 */
public class FarmSalesInfoDefinedAddActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult, on which onActivityResult routes, so each
     * must stay distinct. requestPicture serves ftype 11 and 12 fields, requestAttach the ftype 5
     * and 6 pickers, and requestSource the ftype 7 picker.
     */
    private final int requestPicture = 11;// 拍照/相册/附件
    private final int requestAttach = 12;// 来源
    private final int requestSource = 13;// 关联单据

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;// 返回按钮
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;// 确定
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;// 标题

    @BindView(R.id.farmsales_info_defined_add_ll_must_show)
    LinearLayout llMustShow;//必填字段显示
    @BindView(R.id.farmsales_info_defined_add_ll_must)
    LinearLayout llMust;//必填字段
    @BindView(R.id.farmsales_info_defined_add_ll_nomust_show)
    LinearLayout llNomustShow;//非必填字段显示
    @BindView(R.id.farmsales_info_defined_add_ll_nomust)
    LinearLayout llNomust;//非必填字段
    @BindView(R.id.farmsales_info_defined_add_ll_review_content)
    LinearLayout llReviewContent;// 待审核内容
    @BindView(R.id.farmsales_info_defined_add_ll_pass)
    LinearLayout llPass;//通过
    @BindView(R.id.farmsales_info_defined_add_ll_no_pass)
    LinearLayout llNoPass;//不通过
    @BindView(R.id.farmsales_info_defined_add_ll_need_info)
    LinearLayout llNeedInfo;//需补充信息
    @BindView(R.id.farmsales_info_defined_add_rb_pass)
    RadioButton rbPass;//通过
    @BindView(R.id.farmsales_info_defined_add_rb_no_pass)
    RadioButton rbNoPass;//不通过
    @BindView(R.id.farmsales_info_defined_add_rb_need_info)
    RadioButton rbNeedInfo;//需补充信息
    private int reviewStatus = -2;// 审核状态 -2:默认 -1:需补充信息 1:通过 2:不通过

    /**
     * Holds the shared image, file and voice stores that fillFieldViews, submitData and onDestroy
     * read and clear.
     */
    private IDaoweiApplication application;// 应用类

    // 字段
    private Map<Integer, DefinedBean> allFields;// 所有自定义字段
    /**
     * Filled from allFields by the ismust flag: a value of 1 goes here and is checked by
     * checkDefinedFields, and any other value goes to noMustFields.
     */
    private Map<Integer, DefinedBean> mustFields;// 必填字段
    private Map<Integer, DefinedBean> noMustFields;// 非必填字段
    /**
     * These four maps are passed to DefinedFieldViews.createFormFields; fillFieldViews then looks
     * up editors and buttons in them by field_id.
     */
    private Map<Integer, EditText> editTexts;// 文本框
    private Map<Integer, Button> buttons;// 按钮
    private Map<Integer, ImageView> imageViews;// 图像
    private Map<Integer, String> fieldNames;
    /**
     * Value posted for each non-text field. fillFieldViews writes it in edit mode, and the picker
     * helpers and result handlers write it afterwards; submitData sends every entry as it stands.
     */
    private Map<Integer, String> selectedValues;// 已选中的值
    /**
     * Passed to the photo-result helper and later handed to FileUtils.deleteFiles in onDestroy.
     */
    private List<String> pictureIds;// 图片

    /**
     * Used by ftype 7 fields: selectedLists holds chosen value ids, while the two source lists
     * hold per-record display strings and per-record names built in fillFieldViews and refreshed
     * by the ftype 7 picker result.
     */
    private Map<Integer, ArrayList<String>> selectedLists;//选中值id集合
    private Map<Integer, ArrayList<String>> fromSelectedLists;//来源字段id集合
    private Map<Integer, ArrayList<String>> fromNameSelectedLists;//来源字段名称集合

    /**
     * Returns null when no list has been stored for the given field id; the same holds for the two
     * getters below.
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

    private int type;// 类型 0:添加 1:修改
    /**
     * Chooses the d_type and id sent by both load requests and by submitData; 9 also turns on the
     * review section and adds status to the post.
     */
    private int flag;
    /**
     * Intent extras: developId is always sent as obj_id, masterId only in edit mode, and
     * developType or itemId serves as exid or item_id depending on flag.
     */
    private String masterId;
    private String developId;
    private String developType;
    private String itemId;

    /**
     * Set in initView and cleared in onDestroy, so it points at this screen only while it is
     * alive.
     */
    public static FarmSalesInfoDefinedAddActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_farmsales_info_defined_add;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        allFields = new LinkedHashMap<Integer, DefinedBean>();
        mustFields = new LinkedHashMap<Integer, DefinedBean>();
        noMustFields = new LinkedHashMap<Integer, DefinedBean>();
        editTexts = new HashMap<Integer, EditText>();
        buttons = new HashMap<Integer, Button>();
        imageViews = new HashMap<Integer, ImageView>();
        fieldNames = new HashMap<Integer, String>();
        selectedValues = new HashMap<Integer, String>();
        pictureIds = new ArrayList<String>();
        selectedLists = new HashMap<Integer, ArrayList<String>>();//选择项id
        fromSelectedLists = new HashMap<Integer, ArrayList<String>>();//来源选择项id
        fromNameSelectedLists = new HashMap<Integer, ArrayList<String>>();//来源选择项名称

        // Defaults to 0 when the extra is absent, which selects d_type 6.
        flag = this.getIntent().getIntExtra("flag", 0);

        type = this.getIntent().getIntExtra("type", 0);
        masterId = this.getIntent().getStringExtra("master_id");
        developId = this.getIntent().getStringExtra("develop_id");
        developType = this.getIntent().getStringExtra("develop_type");
        itemId = this.getIntent().getStringExtra("item_id");
        // In review mode the confirm button is shown at once; otherwise it appears only after a
        // load returns at least one field.
        if (flag == 9) {
            llReviewContent.setVisibility(View.VISIBLE);
            reviewStatus = this.getIntent().getIntExtra("status", -2);
            tvConfirm.setVisibility(View.VISIBLE);
        }

        // Create mode fetches bare definitions; edit mode fetches definitions with saved values,
        // which fillFieldViews copies into the views.
        if (type == 0) {
            tvTitle.setText(R.string.customer_create);
            loadDefinedFields();
        } else {
            tvTitle.setText(R.string.motify);
            loadDetail();
            // An existing record's review choice is shown but locked.
            if (flag == 9) {
                if (reviewStatus == -1) {
                    rbNeedInfo.setChecked(true);
                } else if(reviewStatus==1){
                    rbPass.setChecked(true);
                } else if(reviewStatus==2){
                    rbNoPass.setChecked(true);
                }
                // These calls must come after the listeners set in initView, because
                // View.setOnClickListener makes a view clickable again; in the reverse order the
                // rows would still accept taps.
                llPass.setClickable(false);
                llNoPass.setClickable(false);
                llNeedInfo.setClickable(false);
            }
        }
    }

    @Override
    protected void initView() {
        // Binds the views and registers the top-bar and review-row handlers, which onClick tells
        // apart by view id; it also sets instance and application.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        instance = FarmSalesInfoDefinedAddActivity.this;
        application = (IDaoweiApplication) getApplication();

        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
        llPass.setOnClickListener(new ActivityClickListener(this));
        llNoPass.setOnClickListener(new ActivityClickListener(this));
        llNeedInfo.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 初始化字段
     */
    private void fillFieldViews(Map<Integer, DefinedBean> fields, LinearLayout fieldLayout) {
        DefinedFieldViews.createFormFields(mContext, fields, fieldLayout, editTexts, buttons,
                imageViews, fieldNames);

        for (Map.Entry<Integer, DefinedBean> entry : fields.entrySet()) {
            DefinedBean item = entry.getValue();
            int ftype = item.getFtype();
            int field_id = item.getField_id();

            // ftype 1–4 are text inputs, 5–10 are buttons that open a picker, and 11 and 12 are
            // photo and attachment buttons. Prefilling happens only when editing (type 1).
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
                EditText editText = editTexts.get(field_id);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(mContext,
                        R.color.location_hint_color));
                // Create mode leaves the editor empty, showing only the hint.
                if (type == 1) {
                    editText.setText(JsonDataParser.getValueField(item.getFieldData()));
                }
            } else if (ftype == 5 || ftype == 6 || ftype == 7 || ftype == 8 || ftype == 9 || ftype == 10) {
                Button btn = buttons.get(field_id);
                // The picker for this button opens from onClick's default branch.
                btn.setOnClickListener(new ActivityClickListener(this));
                if (type == 1) {
                    if (ftype == 5 || ftype == 6) {
                        // handle_type 1 stores a plain saved value; handle_type 2 with data
                        // starting with "source" stores a value built from a linked record. Any
                        // other combination leaves both the button and selectedValues unset.
                        if (item.getHandle_type() == 1) {
                            btn.setText(JsonDataParser.getValueField(item.getFieldData()));
                            selectedValues.put(field_id, JsonDataParser.getValueField(item.getFieldData()));
                        } else if (item.getHandle_type() == 2 && item.getData().startsWith("source")) {// 来源
                            // data is split on ':' and must have at least four parts. Part 2 lists
                            // model keys, the first of which supplies the button label, and part 3
                            // lists the keys whose values are posted. For example,
                            // "source:x:name,id:code,title" gives modelName "name" and display
                            // keys code and title.
                            String[] arr = item.getData().split(":");// 解析字段
                            String models = arr[2];
                            String displays = arr[3];
                            String modelName = models;
                            if (models.contains(",")) {
                                String[] arr2 = models.split(",");
                                modelName = arr2[0];
                            }
                            String cityData = JsonDataParser.getValueField(item.getFieldData());
                            List<Map<String, String>> mapList = JsonDataParser.parseJsonRecords(cityData, models, displays);
                            // Only the first parsed record is used; a null or empty parse sets
                            // nothing. With record {name=A, code=7, title=T}, the button shows A
                            // and selectedValues gets "7,T". A key missing from the record is
                            // appended as the text null.
                            if (mapList != null && mapList.size() != 0) {
                                Map<String, String> map = mapList.get(0);// 默认选择来源中的第一条
                                btn.setText(map.get(modelName));
                                //将选择项名称id加入集合
                                List<String> listFromName = new ArrayList<String>();
                                if (displays.contains(",")) {
                                    String[] array = displays.split(",");
                                    listFromName.addAll(Arrays.asList(array));
                                } else {
                                    listFromName.add(displays);
                                }
                                StringBuilder builderFrom = new StringBuilder();
                                for (int i = 0; i < listFromName.size(); i++) {
                                    builderFrom.append(map.get(listFromName.get(i)));
                                    builderFrom.append(",");
                                }
                                // Trims the trailing comma; listFromName always holds at least one
                                // key, so a comma is present.
                                String fromDatas = builderFrom.substring(0, builderFrom.lastIndexOf(","));
                                selectedValues.put(field_id, fromDatas);
                            }
                        }
                    } else if (ftype == 7) {
                        // A saved value such as "3;8" is posted unchanged and also stored in
                        // selectedLists as ids [3, 8]; an empty value stores no list.
                        if (item.getHandle_type() == 1) {
                            String value = JsonDataParser.getValueField(item.getFieldData());
                            buttons.get(field_id).setText(value);
                            selectedValues.put(field_id, value);
                            if (!TextUtils.isEmpty(value)) {
                                ArrayList<String> selectedIds = new ArrayList<String>();
                                if (value.contains(";")) {
                                    Collections.addAll(selectedIds, value.split(";"));
                                } else {
                                    selectedIds.add(value);
                                }
                                setSelectedMap(field_id, selectedIds);
                            }
                        } else if (item.getHandle_type() == 2 && item.getData().startsWith("source")) {// 通过来源带出来的字段
                            // Uses the same data layout as the ftype 5/6 source branch, but keeps
                            // every parsed record instead of only the first.
                            String[] arr = item.getData().split(":");// 解析字段
                            String mode = arr[2];
                            String field = arr[3];
                            String name = mode;
                            if (mode.contains(",")) {
                                String[] modes = mode.split(",");
                                name = modes[0];
                            }

                            List<String> fieldList = new ArrayList<String>();
                            if (field.contains(",")) {
                                String[] array = field.split(",");
                                fieldList.addAll(Arrays.asList(array));
                            } else {
                                fieldList.add(field);
                            }

                            String sourceData = JsonDataParser.getValueField(item.getFieldData());
                            List<Map<String, String>> infoDatas = JsonDataParser.parseJsonRecords(sourceData, mode, field);
                            ArrayList<String> listDisplay = new ArrayList<String>();
                            ArrayList<String> listFrom = new ArrayList<String>();

                            // For each record, listDisplay gets the display-key values joined by
                            // ',' and listFrom gets the value under the first model key. Records
                            // {name=A, code=7} and {name=B, code=9} with display key code give
                            // listDisplay [7, 9] and listFrom [A, B].
                            if (infoDatas != null) {
                                for (int i = 0; i < infoDatas.size(); i++) {
                                    Map<String, String> infoDataMap = infoDatas.get(i);
                                    StringBuilder builder = new StringBuilder();
                                    for (int j = 0; j < fieldList.size(); j++) {
                                        builder.append(infoDataMap.get(fieldList.get(j)));
                                        builder.append(",");
                                    }
                                    String data = builder.substring(0, builder.lastIndexOf(","));
                                    listDisplay.add(data);
                                    listFrom.add(infoDataMap.get(name));
                                }
                            }
                            // Both lists are stored even when no record parsed, replacing any
                            // earlier lists for this field.
                            setFromselectedMap(field_id, listDisplay);
                            setFromnameselectedMap(field_id, listFrom);

                            // Labels are joined with ',' and posted values with ';', so the
                            // example above shows "A,B" and posts "7;9". With no records, the
                            // button and selectedValues stay unset.
                            if (listDisplay.size() != 0) {
                                StringBuilder showBuilder = new StringBuilder();
                                for (int i = 0; i < listFrom.size(); i++) {
                                    showBuilder.append(listFrom.get(i));
                                    showBuilder.append(",");
                                }
                                String showString = showBuilder.substring(0,
                                        showBuilder.lastIndexOf(","));

                                StringBuilder postBuilder = new StringBuilder();
                                for (int i = 0; i < listDisplay.size(); i++) {
                                    postBuilder.append(listDisplay.get(i));
                                    postBuilder.append(";");
                                }
                                String postString = postBuilder.substring(0,
                                        postBuilder.lastIndexOf(";"));

                                buttons.get(field_id).setText(showString);
                                selectedValues.put(field_id, postString);
                            }
                        }
                    } else if (ftype == 8 || ftype == 9 || ftype == 10) {
                        // Date and time fields use the saved text unchanged, both as the label and
                        // as the posted value.
                        btn.setText(JsonDataParser.getValueField(item.getFieldData()));
                        selectedValues.put(field_id,
                                JsonDataParser.getValueField(item.getFieldData()));
                    }
                }
            } else if (ftype == 11 || ftype == 12) {// 拍照/相册/附件
                Button button = buttons.get(field_id);
                button.setOnClickListener(new ActivityClickListener(this));
                // Only attachment fields are prefilled; photo fields (ftype 11) start empty even
                // in edit mode.
                if (type == 1 && ftype == 12) {// 附件
                    List<AttachFileBean> fileList = JsonUtils.parseNamedListFromString(
                            item.getFieldData(), "value", AttachFileBean.class);
                    List<UploadBitmapBean> bitmaps = new ArrayList<>();
                    List<String> bitmapStrs = new ArrayList<>();
                    if (fileList != null) {
                        for (int i = 0; i < fileList.size(); i++) {
                            AttachFileBean info = fileList.get(i);
                            // Each existing attachment is represented by its id with no bitmap;
                            // submitData treats an id found in both application maps as kept and
                            // does not upload it.
                            bitmaps.add(new UploadBitmapBean(info.getAttach_id(), null));
                            bitmapStrs.add(info.getAttach_id());
                        }
                    }
                    if (bitmaps.size() != 0) {
                        // definedBitmapIds keeps the ids as loaded, while bitmapsById holds the
                        // current list; submitData compares the two to find deletions.
                        application.setDefinedBitmapIds(field_id, bitmapStrs);
                        application.putBitmapsById(field_id, bitmaps);
                        button.setText(R.string.added);
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code and used only when data is present; resultCode is not
        // checked. A return with no data falls through to super.
        if (requestCode == requestPicture && data != null) {// 拍照/相册/附件
            DefinedFieldViews.updateBitmapButtonState(data, 0, buttons, pictureIds, application, 0);
        } else if (requestCode == requestAttach && data != null) {// 来源
            DefinedFieldViews.applyBundleResult(this, data, selectedValues, 2, null,
                    buttons, null, null, null, null, null, null);
        } else if (requestCode == requestSource && data != null) {// 关联单据
            // Multi-select results also update the three list maps used by ftype 7 fields.
            DefinedFieldViews.applyMultiSelectResult(this, data, selectedValues, 2, null,
                    buttons, null, null, null, null, null, selectedLists, fromSelectedLists, fromNameSelectedLists, null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.include_topbar_tv_back://返回
                finish();
                break;

            case R.id.include_topbar_tv_right_button://确定
                // Review mode requires a chosen status before the required-field check runs; -2
                // means nothing has been chosen yet.
                if (flag == 9) {
                    if (reviewStatus == -2) {
                        ToastCompat.makeToast(this.mContext, mContext.getString(R.string.ordermanage_review_notice), Toast.LENGTH_SHORT).show();
                    } else if (checkDefinedFields()) {
                        submitData();
                    }
                } else if (checkDefinedFields()) {
                    submitData();
                }
                break;
            case R.id.farmsales_info_defined_add_ll_pass://通过
                // Each review row sets reviewStatus and checks its own radio button while
                // unchecking the other two, so exactly one stays checked.
                reviewStatus = 1;
                rbPass.setChecked(true);
                rbNoPass.setChecked(false);
                rbNeedInfo.setChecked(false);
                break;
            case R.id.farmsales_info_defined_add_ll_no_pass://不通过
                reviewStatus = 2;
                rbPass.setChecked(false);
                rbNoPass.setChecked(true);
                rbNeedInfo.setChecked(false);
                break;
            case R.id.farmsales_info_defined_add_ll_need_info://需补充信息
                reviewStatus = -1;
                rbPass.setChecked(false);
                rbNoPass.setChecked(false);
                rbNeedInfo.setChecked(true);
                break;
            default:
                // Any other id is treated as a field button. Because the view id doubles as the
                // field_id key, allFields.get must find a bean for every id in buttons.
                if (buttons.containsKey(v.getId())) {
                    DefinedBean definedBean = allFields.get(v.getId());
                    int ftype = definedBean.getFtype();
                    if (ftype == 9) {// 多选
                        DefinedFieldViews.pickTimeIntoButton(mContext,
                                v.getId(), buttons, selectedValues);
                    } else if (ftype == 8) {// 单选
                        DefinedFieldViews.pickMonthDayIntoButton(mContext,
                                v.getId(), buttons, selectedValues);
                    } else if (ftype == 5 || ftype == 6) {// 来源
                        // ftype 5/6 pickers return under requestAttach and ftype 7 under
                        // requestSource; the integer mode argument also differs (0 versus 7).
                        DefinedFieldViews.openDefinedChoice(definedBean, 0, requestAttach, this, allFields, selectedValues, null);
                    } else if (ftype == 7) {// 关联单据
                        DefinedFieldViews.openDefinedChoice(definedBean, 7, requestSource, this, allFields, selectedValues, null);
                    } else if (ftype == 10) {// 日期时间
                        DefinedFieldViews.pickDateTimeIntoButton(mContext, v.getId(), buttons,
                                selectedValues);
                    } else if (ftype == 11 || ftype == 12) {// 拍照/相册/附件
                        // DefinedAddPictrueActivity is told whether to act as a photo picker (flag
                        // 0) or an attachment picker (flag 1) and which field it serves; its
                        // result returns as requestPicture.
                        Intent intent = new Intent(mContext, DefinedAddPictrueActivity.class);
                        if (ftype == 11) {// 照相/相册
                            intent.putExtra("flag", 0);
                        } else {// 附件
                            intent.putExtra("flag", 1);
                        }
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, requestPicture);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle so instance no longer points at this screen.
        instance = null;
        // Bitmap references are dropped while the owning lists can still be reached; after the
        // clear() calls below they could no longer be nulled.
        for (UploadBitmapBean bitmapBean : application.getPendingBitmaps()) {
            bitmapBean.setBitmap(null);
        }
        FileUtils.deleteFiles(pictureIds);
        Map<Integer, List<UploadBitmapBean>> bitmapMap = application
                .getBitmapsById();
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : bitmapMap
                .entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).setBitmap(null);
            }
        }
        // These stores live on the application object, so clearing them keeps this form's images,
        // voices and files from carrying over into the next screen that uses them.
        application.getPendingBitmaps().clear();
        application.getUploadPaths().clear();
        application.getBitmapsById().clear();
        application.getVoicesById().clear();
        application.getFilesById().clear();
        application.getDefinedBitmapIds().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    public void setSelectedMap(int id, ArrayList<String> valueIdList) {
        // Replaces any list already stored for the field; the two setters below behave the same
        // way.
        selectedLists.put(id, valueIdList);
    }

    public void setFromselectedMap(int id, ArrayList<String> valueIdList) {
        fromSelectedLists.put(id, valueIdList);
    }

    public void setFromnameselectedMap(int id, ArrayList<String> nameIdList) {
        fromNameSelectedLists.put(id, nameIdList);
    }

    /**
     * 检查自定义字段
     *
     * @return boolean
     */
    private boolean checkDefinedFields() {
        // Only mustFields are validated, against the editors and selectedValues; optional fields
        // are never checked here.
        return DefinedFieldViews.checkRequiredFields(mContext, 0, mustFields, application,
                editTexts, selectedValues, "", -1, 0);
    }

    /**
     * 加载字段
     */
    private void loadDetail() {
        // Fetches the field group with stored values for the record identified by obj_id and
        // master_id, splits it into required and optional maps, and renders both sections.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams requestParams = new RequestParams();
            // flag maps to d_type as 0→6, 1→7, 2→12, 3→8, 4→9, 5→10, 6→11, 8→14 and 9→15. Flags 0,
            // 1, 2 and 9 use developType as exid, flags 3, 4, 5 and 8 use itemId, and flag 6 sends
            // "0". Any other flag, including 7, sends neither key.
            if (flag == 0) {
                requestParams.put("d_type", "6");
                requestParams.put("exid", developType);
            } else if (flag == 1) {
                requestParams.put("d_type", "7");
                requestParams.put("exid", developType);
            } else if (flag == 2) {
                requestParams.put("d_type", "12");
                requestParams.put("exid", developType);
            } else if (flag == 3) {
                requestParams.put("d_type", "8");
                requestParams.put("exid", itemId);
            } else if (flag == 4) {
                requestParams.put("d_type", "9");
                requestParams.put("exid", itemId);
            } else if (flag == 5) {
                requestParams.put("d_type", "10");
                requestParams.put("exid", itemId);
            } else if (flag == 6) {
                requestParams.put("d_type", "11");
                requestParams.put("exid", "0");
            } else if (flag == 8) {
                requestParams.put("d_type", "14");
                requestParams.put("exid", itemId);
            }else if (flag == 9) {
                requestParams.put("d_type", "15");
                requestParams.put("exid", developType);
            }
            requestParams.put("isGetValue", "1");
            requestParams.put("isEdit", "1");
            requestParams.put("obj_id", developId);
            requestParams.put("master_id", masterId);

            // Common request fields: token is the stored token with modelid appended directly,
            // with no separator.
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into a header string and sent with
            // the post.
            BrowserCompatSpec my = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldGroupListUrl,
                    my.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    requestParams, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, FarmSalesInfoDefinedAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once the load ends, cancels every request still tied to this
                            // context.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 with an OK result is used; otherwise the form stays empty
                            // and, outside review mode, the confirm button stays hidden.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<FarmSalesInfoOperateInfoItemBean> infoList = JsonUtils.parsePaginationData(
                                        response, FarmSalesInfoOperateInfoItemBean.class);
                                // Only the first parsed record is read, and its privateDefinedMap
                                // replaces allFields.
                                if (infoList.size() != 0) {
                                    allFields = infoList.get(0).privateDefinedMap;
                                    if (allFields.size() != 0) {
                                        tvConfirm.setVisibility(View.VISIBLE);
                                        for (Map.Entry<Integer, DefinedBean> entry : allFields.entrySet()) {
                                            if (entry.getValue().getIsmust() == 1) {
                                                mustFields.put(entry.getValue().getField_id(),
                                                        entry.getValue());
                                            } else {
                                                noMustFields.put(entry.getValue().getField_id(),
                                                        entry.getValue());
                                            }
                                        }
                                        refreshFieldLayouts();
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
     * 加载自定义字段
     */
    private void loadDefinedFields() {
        // Create-mode counterpart of loadDetail: it sends no isGetValue, obj_id or master_id, so
        // the definitions come back without values.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams requestParams = new RequestParams();
            // Same flag-to-d_type mapping as loadDetail and submitData; a change to one must be
            // made in all three to keep them in step.
            if (flag == 0) {
                requestParams.put("d_type", "6");
                requestParams.put("exid", developType);
            } else if (flag == 1) {
                requestParams.put("d_type", "7");
                requestParams.put("exid", developType);
            } else if (flag == 2) {
                requestParams.put("d_type", "12");
                requestParams.put("exid", developType);
            } else if (flag == 3) {
                requestParams.put("d_type", "8");
                requestParams.put("exid", itemId);
            } else if (flag == 4) {
                requestParams.put("d_type", "9");
                requestParams.put("exid", itemId);
            } else if (flag == 5) {
                requestParams.put("d_type", "10");
                requestParams.put("exid", itemId);
            } else if (flag == 6) {
                requestParams.put("d_type", "11");
                requestParams.put("exid", "0");
            } else if (flag == 8) {
                requestParams.put("d_type", "14");
                requestParams.put("exid", itemId);
            }else if (flag == 9) {
                requestParams.put("d_type", "15");
                requestParams.put("exid", developType);
            }
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            BrowserCompatSpec my = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
                    my.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    requestParams, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, FarmSalesInfoDefinedAddActivity.this);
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
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<DefinedBean> fieldList = JsonUtils.parseDataArray(
                                        response, DefinedBean.class);
                                // Keyed by field_id; a repeated id overwrites the earlier bean but
                                // keeps its first insertion position in the LinkedHashMap.
                                for (int i = 0; i < fieldList.size(); i++) {
                                    allFields.put(fieldList.get(i).getField_id(),
                                            fieldList.get(i));
                                }

                                if (allFields.size() != 0) {
                                    tvConfirm.setVisibility(View.VISIBLE);
                                    for (Map.Entry<Integer, DefinedBean> entry : allFields.entrySet()) {
                                        if (entry.getValue().getIsmust() == 1) {
                                            mustFields.put(entry.getValue().getField_id(),
                                                    entry.getValue());
                                        } else {
                                            noMustFields.put(entry.getValue().getField_id(),
                                                    entry.getValue());
                                        }
                                    }
                                    refreshFieldLayouts();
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
     * 刷新构造字段
     */
    private void refreshFieldLayouts() {
        // Each section and its header appear only when that map is non-empty; the required section
        // is built first.
        if (mustFields.size() != 0) {
            llMustShow.setVisibility(View.VISIBLE);
            fillFieldViews(mustFields, llMust);
        }

        if (noMustFields.size() != 0) {
            llNomustShow.setVisibility(View.VISIBLE);
            fillFieldViews(noMustFields, llNomust);
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Builds one multipart post holding the review status, new images, deleted attachment ids
        // and a JSON array of all field values, then closes the form on an OK result.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams requestParams = new RequestParams();

            // 启动轨迹上传服务
            Intent trackIntent = new Intent(mContext, TrackUploadService.class);
            // The track upload service is started with point type 107 before the request is built,
            // whatever the outcome of the post.
            trackIntent.putExtra("pointtype", 107);
            startService(trackIntent);

            requestParams.put("obj_id", developId);
            if (flag == 0) {
                requestParams.put("d_type", "6");
                requestParams.put("item_id", developType);
            } else if (flag == 1) {
                requestParams.put("d_type", "7");
                requestParams.put("item_id", developType);
            } else if (flag == 2) {
                requestParams.put("d_type", "12");
                requestParams.put("item_id", developType);
            } else if (flag == 3) {
                requestParams.put("d_type", "8");
                requestParams.put("item_id", itemId);
            } else if (flag == 4) {
                requestParams.put("d_type", "9");
                requestParams.put("item_id", itemId);
            } else if (flag == 5) {
                requestParams.put("d_type", "10");
                requestParams.put("item_id", itemId);
            } else if (flag == 6) {
                requestParams.put("d_type", "11");
                requestParams.put("item_id", "0");
            } else if (flag == 8) {
                requestParams.put("d_type", "14");
                requestParams.put("item_id", itemId);
            }else if (flag == 9) {
                requestParams.put("d_type", "15");
                requestParams.put("item_id", developType);
                // Only review mode sends status; the confirm guard ensures it is 1, 2 or -1 by
                // this point.
                requestParams.put("status", String.valueOf(reviewStatus));
            }
            // master_id marks an edit; create posts omit it.
            if (type == 1) {
                requestParams.put("master_id", masterId);
            }

            // For photo and attachment fields, bitmapMap holds the current items and stringMap the
            // ids that were present when the form loaded.
            Map<Integer, List<UploadBitmapBean>> bitmapMap = application.getBitmapsById();
            Map<Integer, List<String>> stringMap = application.getDefinedBitmapIds();

            for (Map.Entry<Integer, DefinedBean> entry : allFields.entrySet()) {
                DefinedBean definedBean = entry.getValue();
                int field_id = definedBean.getField_id();
                if (definedBean.getFtype() == 11 || definedBean.getFtype() == 12) {// 拍照/相册/附件
                    if (bitmapMap != null && bitmapMap.size() != 0) {// 图片id
                        List<UploadBitmapBean> bitmapList = bitmapMap.get(field_id);
                        // Copied so that crossing off kept ids below does not alter the shared
                        // list on the application.
                        List<String> oldFile = stringMap.get(field_id) == null ? null : new ArrayList<>(stringMap.get(field_id));// 删除的file列表
                        if (bitmapList != null && bitmapList.size() != 0) {
                            for (int i = 0; i < bitmapList.size(); i++) {
                                UploadBitmapBean bitmapBean = bitmapList.get(i);
                                // An id still present from the original load is kept: it is
                                // crossed off oldFile and not uploaded. Any other item with a
                                // bitmap is JPEG-compressed at quality 80 and attached as
                                // defined_field_<field>_<index>.
                                if (oldFile != null && oldFile.contains(bitmapBean.getId())) {
                                    oldFile.remove(bitmapBean.getId());
                                } else {
                                    Bitmap bitmap = bitmapBean.getBitmap();
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法
                                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());// 字节数组输入流以读取前面已写入输出流的全部数据
                                        // The index i is the item's position in bitmapList, so
                                        // kept items leave gaps: with current list [a, new] on
                                        // field 5, the new image posts as defined_field_5_1.
                                        requestParams.put("defined_field_" + field_id + "_" + i, bais, System.currentTimeMillis() + ".jpg");
                                    }
                                }
                            }
                            // Ids left in oldFile were loaded but are no longer in the list, and
                            // are sent comma-joined as <field>_dels. Originals [a, b, c] with
                            // current [a, new] give 5_dels = "b,c".
                            StringBuffer oldFileStr = new StringBuffer();
                            if (oldFile != null) {
                                for (int i = 0; i < oldFile.size(); i++) {
                                    oldFileStr.append(oldFile.get(i));
                                    oldFileStr.append(",");
                                }
                            }
                            if (!TextUtils.isEmpty(oldFileStr.toString())) {
                                requestParams.put(field_id + "_dels", oldFileStr.substring(0, oldFileStr.lastIndexOf(",")));
                            }

                        } else if (oldFile != null && oldFile.size() != 0) {
                            StringBuffer oldFileStr = new StringBuffer();
                            for (int i = 0; i < oldFile.size(); i++) {
                                oldFileStr.append(oldFile.get(i));
                                oldFileStr.append(",");
                            }
                            if (!TextUtils.isEmpty(oldFileStr.toString())) {
                                requestParams.put(field_id + "_dels", oldFileStr.substring(0, oldFileStr.lastIndexOf(",")));
                            }

                        }
                    } else {
                        List<String> oldFile = stringMap.get(field_id);
                        if (oldFile != null && oldFile.size() != 0) {
                            StringBuffer oldFileStr = new StringBuffer();
                            for (int i = 0; oldFile != null && i < oldFile.size(); i++) {
                                oldFileStr.append(oldFile.get(i));
                                oldFileStr.append(",");
                            }
                            if (!TextUtils.isEmpty(oldFileStr.toString())) {
                                requestParams.put(field_id + "_dels", oldFileStr.substring(0, oldFileStr.lastIndexOf(",")));
                            }
                        }
                    }
                }
            }

            // Every selectedValues entry and every editor becomes a {field_id, value} object, with
            // editor text trimmed. Both maps are HashMaps, so the array order does not follow
            // field order.
            try {// 页面属性及编辑内容
                JSONArray fields = new JSONArray();

                if (selectedValues != null && selectedValues.size() != 0) {// 非编辑框
                    for (Map.Entry<Integer, String> entry : selectedValues.entrySet()) {
                        JSONObject fieldItem = new JSONObject();
                        fieldItem.put("field_id", String.valueOf(entry.getKey()));
                        fieldItem.put("value", entry.getValue());
                        fields.put(fieldItem);
                    }
                }

                if (editTexts != null && editTexts.size() != 0) {
                    for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
                        JSONObject fieldItem = new JSONObject();
                        fieldItem.put("field_id", String.valueOf(entry.getKey()));
                        fieldItem.put("value", entry.getValue().getText().toString().trim());
                        fields.put(fieldItem);
                    }
                }
                requestParams.put("defined_fields", fields.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
                requestParams.put("defined_fields", "");
            }
            requestParams.put("os", "1");
            requestParams.put("ver", "9.55");
            requestParams.put("productid", mSharedPreferencesHelper.getString("productid"));
            requestParams.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec my = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.datamAddOrUpdateUrl,
                    my.formatCookies(new PersistentCookieStore(mContext)
                            .getCookies()), requestParams, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, FarmSalesInfoDefinedAddActivity.this);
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
                            // Any 200 response shows the server's message; only an OK result also
                            // returns result code 11 with isPost=true and closes the form, so a
                            // rejected submit keeps the input on screen.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext,
                                        JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {// 返回成功后结束此页面
                                    Intent intent = new Intent();
                                    intent.putExtra("isPost", true);
                                    setResult(11, intent);
                                    finish();
                                }
                            } else {
                                // Non-200 responses show a generic failure toast and leave the
                                // form open.
                                ToastCompat.makeToast(mContext,
                                        R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
