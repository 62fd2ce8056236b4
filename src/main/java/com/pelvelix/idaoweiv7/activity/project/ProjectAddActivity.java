/*
 * Builds the form for creating a project, creating a child project, editing an existing project or
 * resuming a saved draft, picking the case from the "flag" extra held in mode. initView binds the
 * views and routes every click to onClick. initData fills the form for the chosen mode and then
 * calls fetchDefinedFields, whose response is split into required and optional custom fields and
 * rendered into two layouts by renderDefinedFields. Picker screens report back through
 * onActivityResult by request code, and attachments travel through list and map holders on the
 * application object, which this class reads, replaces and clears on entity change and in
 * onDestroy. Leaving with input offers a draft, written by saveDraft as a '|'-separated record
 * that initData parses back, while publishing runs validateForm and then submitProject, which
 * posts every field, upload and deletion id in one request.
 */
package com.pelvelix.idaoweiv7.activity.project;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesDecisionMakerSelectActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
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
import com.pelvelix.idaoweiv7.util.DialogUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新建项目
 */
public class ProjectAddActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Points at the running screen: set in initData, cleared in onDestroy, and finished and
     * cleared after a successful publish.
     */
    public static ProjectAddActivity activeInstance;
    private TextView titleText;// 标题
    private TextView backText;//返回
    private TextView rightButton;//发布
    private EditText nameEdit;// 项目名称
    private EditText descEdit;// 项目描述
    private EditText codeEdit;// 项目编号
    private TextView startDateText;// 项目开始时间
    private TextView endDateText;// 项目结束时间
    private TextView levelText;// 项目等级
    private TextView handleText;// 项目负责人
    private TextView joinText;// 项目参与人
    private TextView focusText;// 项目关注人
    private TextView customerText;//客户
    private TextView fileText;// 项目附件
    private TextView nodeText;// 项目节点
    /**
     * Separator shown by showDefinedLayouts only when required custom fields exist, and hidden
     * again when the entity changes.
     */
    private TextView exidLineText;
    /**
     * Separator shown by showDefinedLayouts only when optional custom fields exist, and hidden
     * again when the entity changes.
     */
    private TextView codeLineText;
    /**
     * Shows the name of the chosen entity; itemId holds its id.
     */
    private TextView exidText;
    /**
     * Tapping this row opens SelectStatusActivity, whose result is handled under statusRequest.
     */
    private LinearLayout exidLayout;//实体
    private LinearLayout startDateLayout;// 项目开始时间布局
    /**
     * initView binds this field to the end-date row, so its clicks reach the end-date picker case
     * in onClick.
     */
    private LinearLayout fileLayout;// 项目结束时间布局
    private LinearLayout levelLayout;//项目等级
    private LinearLayout handleLayout;//项目负责人
    private LinearLayout joinLayout;//项目参与人
    private LinearLayout focusLayout;//项目关注人
    private LinearLayout customerLayout;//客户
    private LinearLayout attachLayout;//项目附件
    private LinearLayout nodeLayout;//项目节点
    /**
     * Holds the views of required custom fields; emptied and refilled whenever the entity changes.
     */
    private LinearLayout mustLayout;
    /**
     * Holds the views of optional custom fields; emptied and refilled whenever the entity changes.
     */
    private LinearLayout noMustLayout;
    private ScrollView scrollView;//SV

    private IDaoweiApplication app;
    /**
     * Local photo files; on entity change they are deleted from disk before the list is cleared.
     */
    private List<String> photoPaths = new ArrayList<String>();
    /**
     * After a fileRequest result these four lists refer to the application's own list objects, so
     * changes on either side are seen by both.
     */
    private List<UploadBitmapBean> bitmaps = new ArrayList<UploadBitmapBean>();
    private List<UploadFileBean> files = new ArrayList<UploadFileBean>();
    private List<UploadFileBean> movies = new ArrayList<UploadFileBean>();
    private List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();

    /**
     * Selects both the initData branch and the submit path; editing (2) never offers a draft on
     * leaving.
     */
    private int mode;//0:添加 1:添加子项目 2:修改 3:草稿列表
    private String parentId;
    /**
     * One-based position in the project_level array as a string: picking the third entry stores
     * "3"; the draft keeps it as "value,label".
     */
    private String levelValue;// 项目等级
    private ProjectInfoBean projectInfo;

    /**
     * 已有图片id
     */
    private List<String> existingPictureIds = new ArrayList<String>();
    /**
     * 已有语音id
     */
    private List<String> existingVoiceIds = new ArrayList<String>();
    /**
     * 已有文件id
     */
    private List<String> existingFileIds = new ArrayList<String>();
    /**
     * 已有视频id
     */
    private List<String> existingMovieIds = new ArrayList<String>();


    /**
     * One-based index into project_add_node_text, read back as projectType - 1; any value other
     * than the default 1 counts as input in goBack.
     */
    private int projectType = 1;

    /**
     * The request codes below are distinct, and onActivityResult dispatches on them; any other
     * code goes to the superclass.
     */
    private final int statusRequest = 10;
    private final int fileRequest = 11;
    private final int customerRequest = 12;
    private final int handleRequest = 13;
    private final int joinRequest = 14;
    private final int focusRequest = 15;
    private final int nodeRequest = 16;
    //混合附件
    private final int pictureRequest = 17;
    private final int voiceRequest = 18;
    private final int definedRequest = 19;
    private final int definedMapRequest = 20;
    private final int locationRequest = 21;
    private final int definedFileRequest = 22;
    private final int definedEditRequest = 23;
    private final int definedSelectRequest = 24;

    /**
     * Built anew each time goBack finds input; its two buttons end in the dialog cases of onClick.
     */
    private Dialog noticeDialog;//草稿提示框

    /**
     * Selections from CheckPersonActivity, keyed by group with SelectPersonChildItemBean lists;
     * each role has a "map" and a "lineMap" sent out and replaced on return.
     */
    private Map<String, List<Object>> handleMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> joinMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> focusMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> handleLineMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> joinLineMap = new HashMap<String, List<Object>>();
    private Map<String, List<Object>> focusLineMap = new HashMap<String, List<Object>>();
    /**
     * User ids of each role with duplicates removed across both of its maps; these lists, not the
     * maps, are what validateForm checks and submitProject sends.
     */
    private List<String> handleUids = new ArrayList<String>();
    private List<String> joinUids = new ArrayList<String>();
    private List<String> focusUids = new ArrayList<String>();
    /**
     * Customers shown in customerText and sent as customerids; replaced wholesale by each
     * SelectCustomerActivity result.
     */
    private List<SelectCustomerItemBean> customers = new ArrayList<SelectCustomerItemBean>();
    /**
     * Kept from the draft parse in initData because renderDefinedFields runs later, after the
     * network reply, and still needs the parts and pairs.
     */
    private String[] draftParts;
    private String[] draftFields;
    /**
     * Entity id sent as exid and item_id; when still empty at the end of initData it gets a fixed
     * default id.
     */
    private String itemId = "";//实体id
    /**
     * Entity id the draft was saved with, or the fixed default; draft values are put into custom
     * fields only while itemId still equals it.
     */
    private String defaultItemId = "";
    /**(单选/复选)树选中值*/
    private Map<Integer, Map<String, List<Object>>> treeFieldSelections = new HashMap<Integer, Map<String, List<Object>>>();
    /**(单选/复选)分组选中值*/
    private Map<Integer, Map<String, Object>> groupFieldSelections = new HashMap<Integer, Map<String, Object>>();
    /**自定义字段*/
    private Map<Integer, DefinedBean> definedFields = new LinkedHashMap<Integer, DefinedBean>();
    /**必填*/
    private Map<Integer, DefinedBean> requiredFields = new LinkedHashMap<Integer, DefinedBean>();
    /**非必填*/
    private Map<Integer, DefinedBean> optionalFields = new LinkedHashMap<Integer, DefinedBean>();
    /**输入框Map**/
    private Map<Integer, EditText> editFields = new HashMap<Integer, EditText>();
    /**按钮Map**/
    private Map<Integer, Button> buttonFields = new HashMap<Integer, Button>();
    /**图片Map**/
    private Map<Integer, String> imageValues = new HashMap<Integer, String>();
    /**图片ImageView**/
    private Map<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
    /**自定义字段**/
    private Map<Integer, String> fieldValues = new HashMap<Integer, String>();
    /**手机端选中：单选/复选*/
    private Map<Integer, ArrayList<String>> selectedLists = new HashMap<Integer, ArrayList<String>>();
    /**带选择器id的：单选/复选*/
    private Map<Integer, ArrayList<String>> fromSelectedLists = new HashMap<Integer, ArrayList<String>>();
    /**带选择器name的：单选/复选*/
    private Map<Integer, ArrayList<String>> fromNameSelectedLists = new HashMap<Integer, ArrayList<String>>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_add;
    }

    /**
     * 单选/复选树值
     */
    public ArrayList<String> getFromnameselectedList(int f_id) {
        // Returns null when nothing has been stored for that field id; renderDefinedFields and the
        // setters near the end fill this map.
        return fromNameSelectedLists.get(f_id);
    }

    /**
     * 带选择器id的：单选/复选
     */
    public ArrayList<String> getFromselectedList(int f_id) {
        // Returns null for a field id with no stored list; filled by setFromselectedMap.
        return fromSelectedLists.get(f_id);
    }

    /**
     * 手机端选中：单选/复选
     */
    public ArrayList<String> getSelectedList(int f_id) {
        // Returns null for a field id with no stored list; filled by setSelectedMap.
        return selectedLists.get(f_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every branch below requires a non-null intent, so a cancelled picker with no data falls
        // through to the superclass.
        if (requestCode == statusRequest && intent != null) {
            // Choosing the same entity again leaves the form untouched; only a different id resets
            // the custom fields.
            if (!intent.getStringExtra("cs_id").equals(itemId)) {
                itemId = intent.getStringExtra("cs_id");
                exidText.setText(intent.getStringExtra("cs_name"));

                // Custom fields depend on the entity, so every view and every piece of state built
                // for the old one is dropped before refetching.
                mustLayout.removeAllViews();
                noMustLayout.removeAllViews();

                // Project attachments and their server ids are cleared here too, not only the
                // custom field ones.
                bitmaps.clear();
                files.clear();
                movies.clear();
                voices.clear();
                existingPictureIds.clear();
                existingVoiceIds.clear();
                existingFileIds.clear();
                existingMovieIds.clear();

                definedFields.clear();
                treeFieldSelections.clear();
                groupFieldSelections.clear();
                requiredFields.clear();
                optionalFields.clear();
                editFields.clear();
                buttonFields.clear();
                imageValues.clear();
                imageViews.clear();
                fieldValues.clear();
                selectedLists.clear();
                fromSelectedLists.clear();
                fromNameSelectedLists.clear();

                // Removes the photo files themselves from storage before the path lists are
                // emptied further down.
                FileUtils.deleteFiles(photoPaths);
                // Bitmap references are released on each bean before the shared lists are cleared,
                // so no list still holds the images.
                for (UploadBitmapBean bitmap : app.getPendingBitmaps()) {
                    bitmap.setBitmap(null);
                }
                Map<Integer, List<UploadBitmapBean>> bitmapsMap = app.getDefinedBitmaps();
                for (Entry<Integer, List<UploadBitmapBean>> b : bitmapsMap.entrySet()) {
                    for (int i = 0; i < b.getValue().size(); i++) {
                        (b.getValue().get(i)).setBitmap(null);
                    }
                }
                // Empties the application holders that the attachment screens share, for both
                // project attachments and custom fields.
                app.getPendingBitmaps().clear();
                app.getPhotoPaths().clear();
                app.getUploadFiles().clear();
                app.getUploadVoices().clear();
                app.getUploadMovies().clear();

                app.getDefinedBitmaps().clear();
                app.getDefinedVoices().clear();
                app.getDefinedFiles().clear();
                app.getDefinedBitmapIds().clear();
                app.getDefinedVoiceIds().clear();
                app.getDefinedFileIds().clear();
                photoPaths.clear();

                // Layouts and separators stay hidden until the new response shows them again
                // through showDefinedLayouts.
                mustLayout.setVisibility(View.GONE);
                noMustLayout.setVisibility(View.GONE);
                exidLineText.setVisibility(View.GONE);
                codeLineText.setVisibility(View.GONE);

                // Requests the field definitions for the new itemId; the reply repopulates
                // definedFields and the layouts.
                fetchDefinedFields();
            }
        } else if (requestCode == fileRequest && intent != null) {
            // SelectFileActivity leaves its results in the application holders rather than the
            // intent, so the lists are taken from there.
            bitmaps = app.getPendingBitmaps();
            photoPaths = app.getPhotoPaths();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getUploadMovies();
            // Summary order is pictures, voices, movies, files: two pictures and one file read as
            // "2<pictures>，0<voices>，0<movies>，1<files>" with the localized labels.
            fileText.setText(bitmaps.size() + mContext.getString(R.string.upload_pic_count) + "，" + voices.size() + mContext.getString(R.string.upload_voice_count) + "，" + movies.size() + mContext.getString(R.string.upload_movie_count) + "，" + files.size() + mContext.getString(R.string.upload_file_count));
        } else if (requestCode == customerRequest && intent != null) {
            // The returned list replaces the previous selection entirely, and its names are joined
            // with commas, so ["Acme","Beta"] shows "Acme,Beta" and an empty list shows nothing.
            customers = (List<SelectCustomerItemBean>) intent.getSerializableExtra("list");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < customers.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                    sb.append(customers.get(i).customer_name);
                } else {
                    sb.append(customers.get(i).customer_name);
                }
            }
            customerText.setText(sb.toString());
        } else if (requestCode == handleRequest && intent != null) {
            // Both maps come back inside SerializableMap wrappers under the same keys sent out in
            // onClick, and they replace the old selections.
            handleMap = ((SerializableMap) intent.getExtras().get("map")).getListMap();
            handleLineMap = ((SerializableMap) intent.getExtras().get("lineMap")).getListMap();
            // The uid list is rebuilt from scratch so removals in the picker take effect.
            handleUids.clear();
            StringBuffer sb = new StringBuffer();
            // A user appearing in several groups or in both maps is listed once: map {g1:[u1
            // Ann,u2 Bo]} with lineMap {g2:[u2 Bo]} gives uids [u1,u2] and text "Ann,Bo".
            for (Entry<String, List<Object>> entry : handleMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!handleUids.contains(b.getUserId())) {
                        handleUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            for (Entry<String, List<Object>> entry : handleLineMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!handleUids.contains(b.getUserId())) {
                        handleUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            // With no one selected the text is blanked; otherwise the trailing comma left by the
            // loops is cut off.
            if (TextUtils.isEmpty(sb)) {
                handleText.setText("");
            } else {
                handleText.setText(sb.substring(0, sb.lastIndexOf(",")));
            }
        } else if (requestCode == joinRequest && intent != null) {
            // Same rebuild as the person-in-charge branch, for participants; the deduplicated uids
            // go out as joinUids.
            joinMap = ((SerializableMap) intent.getExtras().get("map")).getListMap();
            joinLineMap = ((SerializableMap) intent.getExtras().get("lineMap")).getListMap();
            joinUids.clear();
            StringBuffer sb = new StringBuffer();
            for (Entry<String, List<Object>> entry : joinMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!joinUids.contains(b.getUserId())) {
                        joinUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            for (Entry<String, List<Object>> entry : joinLineMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!joinUids.contains(b.getUserId())) {
                        joinUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            if (TextUtils.isEmpty(sb)) {
                joinText.setText("");
            } else {
                joinText.setText(sb.substring(0, sb.lastIndexOf(",")));
            }
        } else if (requestCode == focusRequest && intent != null) {
            // Same rebuild again, for followers; the deduplicated uids go out as followUids.
            focusMap = ((SerializableMap) intent.getExtras().get("map")).getListMap();
            focusLineMap = ((SerializableMap) intent.getExtras().get("lineMap")).getListMap();
            focusUids.clear();
            StringBuffer sb = new StringBuffer();
            for (Entry<String, List<Object>> entry : focusMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!focusUids.contains(b.getUserId())) {
                        focusUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            for (Entry<String, List<Object>> entry : focusLineMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean b = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!focusUids.contains(b.getUserId())) {
                        focusUids.add(b.getUserId());
                        sb.append(b.getName());
                        sb.append(",");
                    }
                }
            }
            if (TextUtils.isEmpty(sb)) {
                focusText.setText("");
            } else {
                focusText.setText(sb.substring(0, sb.lastIndexOf(",")));
            }
        } else if (requestCode == nodeRequest && intent != null) {
            // The "position" extra must be a numeric string, or parseInt throws; it becomes the
            // project type sent as project_type.
            projectType = Integer.parseInt(intent.getStringExtra("position"));
            nodeText.setText(intent.getStringExtra("name"));
        } else if (requestCode == pictureRequest && intent != null) {
            // Custom field results go to DefinedFieldViews together with the maps this class owns,
            // so those maps and buttons reflect the new choice.
            DefinedFieldViews.updateBitmapButtonState(intent, 0, buttonFields, photoPaths, app, 0);
        } else if (requestCode == voiceRequest && intent != null) {
            DefinedFieldViews.updateVoiceButtonState(intent, 0, buttonFields, photoPaths, app, 0);
        } else if (requestCode == definedFileRequest && intent != null) {
            DefinedFieldViews.setFileResult(intent, 0, buttonFields, app, 0);
        } else if (requestCode == locationRequest && intent != null) {
            // Hands the location result to the helper along with the button and value maps keyed
            // by field id.
            DefinedFieldViews.applyLocationSelection(intent, buttonFields, fieldValues);
        } else if (requestCode == definedRequest && intent != null) {
            DefinedFieldViews.applyBundleResult(ProjectAddActivity.this, intent, fieldValues, 2, null, buttonFields, null, null, null, null, null, null);
        } else if (requestCode == definedMapRequest && intent != null) {
            // Multi-choice results also receive the three selection maps so the selected ids and
            // names stay in step with fieldValues.
            DefinedFieldViews.applyMultiSelectResult(ProjectAddActivity.this, intent, fieldValues, 2, null, buttonFields, null, null, null, null, null, selectedLists, fromSelectedLists, fromNameSelectedLists, null);
        } else if (requestCode == definedEditRequest && intent != null) {
            // Person results update treeFieldSelections along with the button text and value.
            DefinedFieldViews.handlePersonSelectResult(intent, buttonFields, fieldValues, treeFieldSelections);
        } else if (requestCode == definedSelectRequest && intent != null) {
            // Group results update groupFieldSelections along with the button text and value.
            DefinedFieldViews.applyMenuTreeSelection(intent, buttonFields, fieldValues, groupFieldSelections);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Editing always closes at once; in the other modes any typed text, chosen value,
        // attachment, person, customer, non-default type or entity id opens the draft dialog.
        if (mode != 2 && (!TextUtils.isEmpty(nameEdit.getText().toString().trim()) || !TextUtils.isEmpty(descEdit.getText().toString().trim()) || !TextUtils.isEmpty(startDateText.getText().toString().trim()) || !TextUtils.isEmpty(endDateText.getText().toString().trim()) || !TextUtils.isEmpty(levelValue) || customers.size() != 0 || handleUids.size() != 0 || joinUids.size() != 0 || focusUids.size() != 0 || projectType != 1 || !TextUtils.isEmpty(codeEdit.getText().toString().trim()) || bitmaps.size() != 0 || files.size() != 0 || voices.size() != 0 || movies.size() != 0 || !TextUtils.isEmpty(itemId))) {
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            // Both buttons route through ActivityClickListener to onClick: cancel discards the
            // input and closes, confirm writes a draft with saveDraft.
            Button cancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            content.setText(mContext.getString(R.string.drafts_dialog_text));
            confirm.setOnClickListener(new ActivityClickListener(this));
            cancle.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_right_button:// 发布
                // Disabled first so repeated taps cannot post twice; it is enabled again on a
                // validation failure, when offline, or in the request's onFinish.
                rightButton.setEnabled(false);
                if (validateForm()) {
                    submitProject();
                } else {
                    rightButton.setEnabled(true);
                }
                break;
            case R.id.include_topbar_tv_back:// 返回
                goBack();
                break;
            case R.id.project_add_ll_startdate:
                // The picker opens at the current time and writes the formatted date into the text
                // view that validation and submission read.
                YmdPickerDialog datePickerDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                datePickerDialog.setDateSetListener((picker, startTimeStamp) -> startDateText.setText(AppUtils.formatDate(startTimeStamp)));
                datePickerDialog.show();
                break;
            case R.id.project_add_ll_enddate:
                YmdPickerDialog datePickerDialog2 = new YmdPickerDialog(mContext, System.currentTimeMillis());
                datePickerDialog2.setDateSetListener((picker, startTimeStamp) -> endDateText.setText(AppUtils.formatDate(startTimeStamp)));
                datePickerDialog2.show();
                break;
            case R.id.project_add_ll_level:
                // The picker shows the localized level names with indices 0 to length-1 and always
                // opens on the first entry.
                final String[] levels = getResources().getStringArray(R.array.project_level);
                View wheelView = LayoutInflater.from(mContext).inflate(R.layout.dialog_date_y, null);
                final NumberPicker levelPicker = (NumberPicker) wheelView.findViewById(R.id.y_date);
                levelPicker.setMinValue(0);
                levelPicker.setMaxValue(levels.length - 1);
                levelPicker.setDisplayedValues(levels);
                levelPicker.setValue(0);

                DialogUtils.createAlertDialogBuilder(mContext).setTitle(mContext.getString(R.string.project_add_level_hint)).setView(wheelView).setPositiveButton(mContext.getString(R.string.confirm), (dialog, which) -> {
                    // Stored one-based: choosing index 2 saves levelValue "3" and shows levels[2].
                    levelValue = String.valueOf(levelPicker.getValue() + 1);
                    levelText.setText(levels[levelPicker.getValue()]);
                }).setNegativeButton(mContext.getString(R.string.canle), null).create().show();
                break;
            case R.id.project_add_ll_handle://项目负责人
                // The current selections travel as "map" and "lineMap", the same keys
                // onActivityResult reads back under handleRequest.
                Intent intent = new Intent(mContext, CheckPersonActivity.class);
                intent.putExtra("flag", 10);
                SerializableMap map = new SerializableMap();
                map.setListMap(handleMap);
                SerializableMap lineMap = new SerializableMap();
                lineMap.setListMap(handleLineMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lineMap);
                intent.putExtras(bundle);
                startActivityForResult(intent, handleRequest);
                break;
            case R.id.project_add_ll_join:
                // Same hand-off as the person-in-charge row, returning under joinRequest.
                Intent joinIntent = new Intent(mContext, CheckPersonActivity.class);
                joinIntent.putExtra("flag", 10);
                SerializableMap joinMaps = new SerializableMap();
                joinMaps.setListMap(joinMap);
                SerializableMap joinLineMaps = new SerializableMap();
                joinLineMaps.setListMap(joinLineMap);
                Bundle joinBundle = new Bundle();
                joinBundle.putSerializable("map", joinMaps);
                joinBundle.putSerializable("lineMap", joinLineMaps);
                joinIntent.putExtras(joinBundle);
                startActivityForResult(joinIntent, joinRequest);
                break;
            case R.id.project_add_ll_focus://项目关注人
                // Same hand-off again, returning under focusRequest.
                Intent focusIntent = new Intent(mContext, CheckPersonActivity.class);
                focusIntent.putExtra("flag", 10);
                SerializableMap focusMaps = new SerializableMap();
                focusMaps.setListMap(focusMap);
                SerializableMap focusLineMaps = new SerializableMap();
                focusLineMaps.setListMap(focusLineMap);
                Bundle focusBundle = new Bundle();
                focusBundle.putSerializable("map", focusMaps);
                focusBundle.putSerializable("lineMap", focusLineMaps);
                focusIntent.putExtras(focusBundle);
                startActivityForResult(focusIntent, focusRequest);
                break;
            case R.id.project_add_ll_customer://客户
                Intent customerIntent = new Intent(mContext, SelectCustomerActivity.class);
                // The current customer list is passed as "list" and a new list comes back under
                // the same key.
                customerIntent.putExtra("list", (Serializable) customers);
                customerIntent.putExtra("flag", 7);
                startActivityForResult(customerIntent, customerRequest);
                break;
            case R.id.project_add_ll_file:
                // Attachments picked here come back through the application holders read under
                // fileRequest.
                Intent fileIntent = new Intent(mContext, SelectFileActivity.class);
                fileIntent.putExtra("flag", 17);
                startActivityForResult(fileIntent, fileRequest);
                break;
            case R.id.project_add_ll_node:
                // The chosen position and name return as "position" and "name" and set projectType
                // and the node text.
                Intent nodeIntent = new Intent(mContext, FarmSalesDecisionMakerSelectActivity.class);
                nodeIntent.putExtra("flag", 1);
                startActivityForResult(nodeIntent, nodeRequest);
                break;
            case R.id.project_add_ll_exid://实体
                // The returned "cs_id" and "cs_name" are compared with itemId under statusRequest.
                Intent spIntent = new Intent(mContext, SelectStatusActivity.class);
                spIntent.putExtra("flag", 2);
                startActivityForResult(spIntent, statusRequest);
                break;
            // Discards the input without saving and closes the screen.
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                finish();
                break;
            case R.id.dialog_notice_confirm:
                // saveDraft also closes the screen once the record is written.
                noticeDialog.cancel();
                saveDraft();
                break;
            default:
                // Custom field views use their field_id as view id, so the clicked id looks up
                // both the button and its DefinedBean definition.
                if (buttonFields.containsKey(v.getId())) {
                    DefinedBean field = definedFields.get(v.getId());
                    // Types 8, 9 and 10 are handled in place by helpers that write into
                    // buttonFields and fieldValues; the other types open a picker screen.
                    if (field.getFtype() == 9) {
                        DefinedFieldViews.pickTimeIntoButton(mContext, v.getId(), buttonFields, fieldValues);
                    } else if (field.getFtype() == 8) {
                        DefinedFieldViews.pickMonthDayIntoButton(mContext, v.getId(), buttonFields, fieldValues);
                    } else if (field.getFtype() == 10) {
                        DefinedFieldViews.pickDateTimeIntoButton(mContext, v.getId(), buttonFields, fieldValues);
                    } else if (field.getFtype() == 11 ||
                            field.getFtype() == 12) {
                        // Types 11 and 12 share the picture screen and differ only by its flag, 0
                        // or 1; the field id comes back in the result.
                        Intent picIntent = new Intent(mContext, DefinedAddPictrueActivity.class);
                        if (field.getFtype() == 11) {
                            picIntent.putExtra("flag", 0);
                        } else {
                            picIntent.putExtra("flag", 1);
                        }
                        picIntent.putExtra("field_id", v.getId());
                        picIntent.putExtra("isLocation", true);
                        startActivityForResult(picIntent, pictureRequest);
                    } else if (field.getFtype() == 13) {
                        Intent intertIntent = new Intent(mContext, DefinedAddVoiceActivity.class);
                        intertIntent.putExtra("field_id", v.getId());
                        startActivityForResult(intertIntent, voiceRequest);
                    } else if (field.getFtype() == 14) {
                        Intent fileInsertIntent = new Intent(mContext, DefinedAddFileActivity.class);
                        fileInsertIntent.putExtra("field_id", v.getId());
                        startActivityForResult(fileInsertIntent, definedFileRequest);
                    } else if (field.getFtype() == 5 || field.getFtype() == 6) {
                        DefinedFieldViews.openDefinedChoice(field, 0, definedRequest, this, definedFields, fieldValues, null);
                    } else if (field.getFtype() == 7) {
                        DefinedFieldViews.openDefinedChoice(field, 13, definedMapRequest, this, definedFields, fieldValues, null);
                    } else if (field.getFtype() == 18) {
                        // The location picker opens only when every permission in
                        // locationPhoneStoragePermissions is granted; otherwise a toast explains
                        // it.
                        if (EasyPermissions.hasPermissions(mContext, PermissionUtils.locationPhoneStoragePermissions)) {
                            Intent mapIntent = new Intent(mContext, SelectLocationActivity.class);
                            mapIntent.putExtra("flag", 1);
                            // The field's current value is passed as "latlng" and its id as "id"
                            // so the result can be matched to the button.
                            mapIntent.putExtra("latlng", fieldValues.get(v.getId()));
                            mapIntent.putExtra("id", v.getId());
                            startActivityForResult(mapIntent, locationRequest);
                        } else {
                            ToastCompat.makeToast(mContext, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (field.getFtype() == 26) {
                        // Types 26 and 27 open their pickers with the field title and the stored
                        // selections for that field.
                        DefinedFieldViews.startCheckPersonActivity(definedEditRequest, this, v.getId(), field.getTitle(), treeFieldSelections);
                    } else if (field.getFtype() == 27) {
                        DefinedFieldViews.startCheckDepart(definedSelectRequest, this, v.getId(), field.getTitle(), groupFieldSelections);
                    }
                } else if (imageViews.containsKey(v.getId())) {
                    // Image fields have no button, so a click on one of them previews the URL
                    // stored in imageValues for that id.
                    DefinedFieldViews.openImagePreview(mContext, imageValues, v.getId());
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Published before anything else so the successful publish callback can finish this screen
        // through it.
        activeInstance = ProjectAddActivity.this;
        app = (IDaoweiApplication) getApplication();
        Intent intent = getIntent();

        // With no "flag" extra the screen behaves as a new top-level project.
        mode = intent.getIntExtra("flag", 0);

        // Defaults to the first node name, matching projectType 1; edit mode and drafts overwrite
        // it.
        nodeText.setText(getResources().getStringArray(R.array.project_add_node_text)[0]);
        if (mode == 1) {//添加子项目
            // Child projects keep the parent id, which submitProject sends as pid.
            parentId = intent.getStringExtra("pid");
            titleText.setText(R.string.project_child_add_title);
        } else if (mode == 0) {//添加项目
            titleText.setText(R.string.project_add_title);
        } else if (mode == 2) {//修改项目
            titleText.setText(R.string.project_motify_title);
            // Edit mode requires the serialized project bean; every field below is copied from it.
            projectInfo = (ProjectInfoBean) intent.getSerializableExtra("bean");
            projectType = projectInfo.project_type;
            // The stored type is one-based, so type 2 shows the second node name.
            nodeText.setText(getResources().getStringArray(R.array.project_add_node_text)[projectType - 1]);
            // When the project disallows type changes, the node row stops responding to taps.
            if (projectInfo.isCanModifyType == 0) {
                nodeLayout.setClickable(false);
                nodeLayout.setEnabled(false);
            }
            itemId = projectInfo.item_id;
            exidText.setText(projectInfo.item_name);
            nameEdit.setText(projectInfo.project_name);
            descEdit.setText(projectInfo.project_desc);
            codeEdit.setText(projectInfo.project_code);
            startDateText.setText(projectInfo.startdate);
            endDateText.setText(projectInfo.enddate);
            // The stored level is one-based: level 2 shows the second project_level label.
            levelValue = String.valueOf(projectInfo.level);
            levelText.setText(mContext.getResources().getStringArray(R.array.project_level)[projectInfo.level - 1]);

            // Only the uid lists and display text are filled here; the group maps stay empty until
            // a picker returns.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < projectInfo.handleUsers.size(); i++) {
                handleUids.add(projectInfo.handleUsers.get(i).user_id);
                if (i == 0) {
                    sb.append(projectInfo.handleUsers.get(i).name);
                } else {
                    sb.append(",");
                    sb.append(projectInfo.handleUsers.get(i).name);
                }
            }
            handleText.setText(sb);

            // Participants and followers are read only when the bean has some, leaving their text
            // blank otherwise.
            if (projectInfo.joinUsers.size() != 0) {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < projectInfo.joinUsers.size(); i++) {
                    joinUids.add(projectInfo.joinUsers.get(i).user_id);
                    if (i == 0) {
                        sb2.append(projectInfo.joinUsers.get(i).name);
                    } else {
                        sb2.append(",");
                        sb2.append(projectInfo.joinUsers.get(i).name);
                    }
                }
                joinText.setText(sb2);
            }
            if (projectInfo.followUsers.size() != 0) {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < projectInfo.followUsers.size(); i++) {
                    focusUids.add(projectInfo.followUsers.get(i).user_id);
                    if (i == 0) {
                        sb2.append(projectInfo.followUsers.get(i).name);
                    } else {
                        sb2.append(",");
                        sb2.append(projectInfo.followUsers.get(i).name);
                    }
                }
                focusText.setText(sb2);
            }
            if (projectInfo.customers.size() != 0) {
                StringBuffer sb2 = new StringBuffer();
                for (int i = 0; i < projectInfo.customers.size(); i++) {
                    ProjectInfoBean.Customer customer = projectInfo.customers.get(i);
                    // Customers become SelectCustomerItemBean entries with blank extra fields so
                    // they can be passed to the customer picker.
                    customers.add(new SelectCustomerItemBean(customer.customer_name, customer.customer_id, "", ""));
                    if (i == 0) {
                        sb2.append(customer.customer_name);
                    } else {
                        sb2.append(",");
                        sb2.append(customer.customer_name);
                    }
                }
                customerText.setText(sb2);
            }

            // Attachment type 1 becomes a voice, 2 a picture, 4 a movie and any other type a file;
            // each id is also recorded as already on the server.
            List<AttachFileBean> projectFiles = projectInfo.files;
            if (projectFiles != null && projectFiles.size() != 0) {
                for (int i = 0; i < projectFiles.size(); i++) {
                    AttachFileBean file = projectFiles.get(i);
                    if (file.getAttach_type() == 1) {
                        UploadVoiceBean voiceBean = new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration());
                        voices.add(voiceBean);
                        // The existing id lists let attachFiles skip re-uploading kept items and
                        // getDeletedIds report the removed ones.
                        existingVoiceIds.add(file.getAttach_id());
                    } else if (file.getAttach_type() == 2) {
                        UploadBitmapBean bitmap = new UploadBitmapBean(file.getAttach_id(), null);
                        bitmaps.add(bitmap);
                        existingPictureIds.add(file.getAttach_id());
                    } else if (file.getAttach_type() == 4) {
                        UploadFileBean movie = new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http"));
                        movies.add(movie);
                        existingMovieIds.add(file.getAttach_id());
                    } else {
                        UploadFileBean uploadFile = new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http"));
                        files.add(uploadFile);
                        existingFileIds.add(file.getAttach_id());
                    }
                }
                // Pushes the lists into the application holders that the attachment screen and
                // onDestroy work on.
                app.setPendingBitmaps(bitmaps);
                app.setUploadFiles(files);
                app.setUploadVoices(voices);
                app.setPendingFiles(movies);
            }
        } else if (mode == 3) {//草稿箱
            titleText.setText(R.string.project_add_title);
            String header = intent.getStringExtra("data");
            // Part 3 holds the form fields as key=value pairs joined by "&". Parts 0 to 2 are not
            // read here. Typed text may hold '|', '&' or '=': part 3 runs up to the four attachment
            // parts at the end, and pairs are split only before a key that saveDraft writes.
            String[] parts = AppUtils.splitDraft(header, 4);
            // Kept so the attachment sections can be read after the pairs and so
            // renderDefinedFields can use the parsed pairs.
            draftParts = parts;
            String data = parts[3];
            // The lookahead keeps '&' inside typed text: "name=a&b&desc=x" splits into "name=a&b"
            // and "desc=x", because "b" is not a key saveDraft writes.
            String[] fields = data.split("&(?=(name|desc|startdate|enddate|code|level|pid|node|handle|handleLine|join|joinLine|focus|focusLine|cids|exid|edit|value|imagevalue|bitmap|file|voice)=)");
            draftFields = fields;
            // These builders gather names across both maps of each role, sharing the uid lists so
            // a person is listed once.
            StringBuilder handleSb = new StringBuilder();
            StringBuilder joinSb = new StringBuilder();
            StringBuilder focusSb = new StringBuilder();
            for (String field : fields) {
                String[] values = field.split("=", 2);
                // Each pair is split at its first "=". An empty value ("desc=") is ignored.
                if (values.length == 2 && !TextUtils.isEmpty(values[1])) {
                    if ("name".equals(values[0])) {
                        nameEdit.setText(values[1]);
                    } else if ("desc".equals(values[0])) {
                        descEdit.setText(values[1]);
                    } else if ("code".equals(values[0])) {
                        codeEdit.setText(values[1]);
                    } else if ("pid".equals(values[0])) {
                        // A pid in the draft marks it as a child project; submitProject then posts
                        // it under that parent.
                        parentId = values[1];
                        titleText.setText(R.string.project_child_add_title);
                    } else if ("node".equals(values[0])) {
                        // The value must be numeric and in range of project_add_node_text, since
                        // it indexes that array one-based.
                        projectType = Integer.parseInt(values[1]);
                        nodeText.setText(getResources().getStringArray(R.array.project_add_node_text)[projectType - 1]);
                    } else if ("exid".equals(values[0])) {
                        // Stored as "id,label": "7,Sales" sets itemId and defaultItemId to "7" and
                        // shows "Sales".
                        defaultItemId = values[1].split(",")[0];
                        itemId = values[1].split(",")[0];
                        exidText.setText(values[1].split(",")[1]);
                    } else if ("startdate".equals(values[0])) {
                        startDateText.setText(values[1]);
                    } else if ("enddate".equals(values[0])) {
                        endDateText.setText(values[1]);
                    } else if ("level".equals(values[0])) {
                        // Stored as "value,label": "2,<label>" restores levelValue "2" and its
                        // label.
                        levelValue = values[1].split(",")[0];
                        levelText.setText(values[1].split(",")[1]);
                    } else if ("handle".equals(values[0])) {
                        // Groups are separated by ';', each "key:uid name,uid name"; "g1:u1 Ann,u2
                        // Bo;" gives one group, because split drops the empty piece after the
                        // trailing ';'.
                        String[] handlePersons = values[1].split(";");
                        for (String person : handlePersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            // A group without exactly one ':' is skipped rather than partly read.
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    // Each child is "uid name": the text before the first space is
                                    // the user id and the next space-separated token the name.
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!handleUids.contains(child.split(" ")[0])) {
                                        handleSb.append(child.split(" ")[1]);
                                        handleSb.append(",");
                                        handleUids.add(child.split(" ")[0]);
                                    }
                                    // The child is always kept in the group list, while the name
                                    // and uid are added only the first time that user id appears.
                                    children.add(item);
                                }
                                handleMap.put(group[0], children);
                            }
                        }
                    } else if ("handleLine".equals(values[0])) {
                        // Same parse as "handle", filling handleLineMap and sharing handleUids and
                        // the display text.
                        String[] handlePersons = values[1].split(";");
                        for (String person : handlePersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!handleUids.contains(child.split(" ")[0])) {
                                        handleSb.append(child.split(" ")[1]);
                                        handleSb.append(",");
                                        handleUids.add(child.split(" ")[0]);
                                    }
                                    children.add(item);
                                }
                                handleLineMap.put(group[0], children);
                            }
                        }
                    } else if ("join".equals(values[0])) {
                        // Same parse for participants, filling joinMap.
                        String[] joinPersons = values[1].split(";");
                        for (String person : joinPersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!joinUids.contains(child.split(" ")[0])) {
                                        joinSb.append(child.split(" ")[1]);
                                        joinSb.append(",");
                                        joinUids.add(child.split(" ")[0]);
                                    }
                                    children.add(item);
                                }
                                joinMap.put(group[0], children);
                            }
                        }
                    } else if ("joinLine".equals(values[0])) {
                        // Same parse for participants' second map, sharing joinUids with the entry
                        // above.
                        String[] joinPersons = values[1].split(";");
                        for (String person : joinPersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!joinUids.contains(child.split(" ")[0])) {
                                        joinSb.append(child.split(" ")[1]);
                                        joinSb.append(",");
                                        joinUids.add(child.split(" ")[0]);
                                    }
                                    children.add(item);
                                }
                                joinLineMap.put(group[0], children);
                            }
                        }
                    } else if ("focus".equals(values[0])) {
                        // Same parse for followers, filling focusMap.
                        String[] focusPersons = values[1].split(";");
                        for (String person : focusPersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!focusUids.contains(child.split(" ")[0])) {
                                        focusSb.append(child.split(" ")[1]);
                                        focusSb.append(",");
                                        focusUids.add(child.split(" ")[0]);
                                    }
                                    children.add(item);
                                }
                                focusMap.put(group[0], children);
                            }
                        }
                    } else if ("focusLine".equals(values[0])) {
                        // Same parse for followers' second map, sharing focusUids.
                        String[] focusPersons = values[1].split(";");
                        for (String person : focusPersons) {
                            String[] group = person.split(":");
                            List<Object> children = new ArrayList<Object>();
                            if (group.length == 2) {
                                String[] childs = group[1].split(",");
                                for (String child : childs) {
                                    SelectPersonChildItemBean item = new SelectPersonChildItemBean(child.split(" ")[1], child.split(" ")[0], "", "", "", "");
                                    if (!focusUids.contains(child.split(" ")[0])) {
                                        focusSb.append(child.split(" ")[1]);
                                        focusSb.append(",");
                                        focusUids.add(child.split(" ")[0]);
                                    }
                                    children.add(item);
                                }
                                focusLineMap.put(group[0], children);
                            }
                        }
                    } else if ("cids".equals(values[0])) {
                        // Customers are "id,name" pairs separated by ';': "c1,Acme;c2,Beta" adds
                        // two and shows "Acme,Beta".
                        StringBuilder customersSb = new StringBuilder();
                        if (values[1].contains(";")) {
                            String[] customerInfos = values[1].split(";");
                            for (int i = 0; i < customerInfos.length; i++) {
                                SelectCustomerItemBean customer = new SelectCustomerItemBean(customerInfos[i].split(",")[1], customerInfos[i].split(",")[0], "", "");
                                customers.add(customer);
                                if (i == 0) {
                                    customersSb.append(customer.customer_name);
                                } else {
                                    customersSb.append(",");
                                    customersSb.append(customer.customer_name);
                                }
                            }
                        } else {
                            // A single customer has no ';', so the whole value is one "id,name"
                            // pair.
                            SelectCustomerItemBean customer = new SelectCustomerItemBean(values[1].split(",")[1], values[1].split(",")[0], "", "");
                            customers.add(customer);
                            customersSb.append(customer.customer_name);
                        }
                        customerText.setText(customersSb.toString());
                    }
                }

            }
            // Each builder ends with a comma, which is cut before display; a role with no names
            // keeps its empty text.
            if (!TextUtils.isEmpty(handleSb)) {
                handleText.setText(handleSb.substring(0, handleSb.lastIndexOf(",")));
            }
            if (!TextUtils.isEmpty(joinSb)) {
                joinText.setText(joinSb.substring(0, joinSb.lastIndexOf(",")));
            }
            if (!TextUtils.isEmpty(focusSb)) {
                focusText.setText(focusSb.substring(0, focusSb.lastIndexOf(",")));
            }

            // A draft from saveDraft has 8 parts; the part count decides which attachment sections
            // are read. Exactly 4 parts means no attachments. An empty section stays as "" and is
            // skipped by the isEmpty checks.
            if (draftParts.length == 5) {
                String bitmapsStr = draftParts[4];
                if (!TextUtils.isEmpty(bitmapsStr)) {
                    // The helper parses the comma list written by saveDraft, and the result is
                    // pushed into the application holder the attachment screen uses.
                    bitmaps.addAll(FileUtils.parseBitmapBeans(bitmapsStr));
                    app.setPendingBitmaps(bitmaps);
                }
            } else if (draftParts.length == 6) {
                String bitmapsStr = draftParts[4];
                if (!TextUtils.isEmpty(bitmapsStr)) {
                    bitmaps.addAll(FileUtils.parseBitmapBeans(bitmapsStr));
                    app.setPendingBitmaps(bitmaps);
                }
                String voicesStr = draftParts[5];
                if (!TextUtils.isEmpty(voicesStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voicesStr));
                    app.setUploadVoices(voices);
                }
            } else if (draftParts.length == 7) {
                String bitmapsStr = draftParts[4];
                if (!TextUtils.isEmpty(bitmapsStr)) {
                    bitmaps.addAll(FileUtils.parseBitmapBeans(bitmapsStr));
                    app.setPendingBitmaps(bitmaps);
                }
                String voicesStr = draftParts[5];
                if (!TextUtils.isEmpty(voicesStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voicesStr));
                    app.setUploadVoices(voices);
                }
                String filesStr = draftParts[6];
                if (!TextUtils.isEmpty(filesStr)) {
                    files.addAll(FileUtils.parseFileBeans(filesStr));
                    app.setUploadFiles(files);
                }
            } else if (draftParts.length == 8) {
                String bitmapsStr = draftParts[4];
                if (!TextUtils.isEmpty(bitmapsStr)) {
                    bitmaps.addAll(FileUtils.parseBitmapBeans(bitmapsStr));
                    app.setPendingBitmaps(bitmaps);
                }
                String voicesStr = draftParts[5];
                if (!TextUtils.isEmpty(voicesStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voicesStr));
                    app.setUploadVoices(voices);
                }
                String filesStr = draftParts[6];
                if (!TextUtils.isEmpty(filesStr)) {
                    files.addAll(FileUtils.parseFileBeans(filesStr));
                    app.setUploadFiles(files);
                }
                String moviesStr = draftParts[7];
                if (!TextUtils.isEmpty(moviesStr)) {
                    movies.addAll(FileUtils.parseFileBeans(moviesStr));
                    app.setPendingFiles(movies);
                }
            }
        }

        // The summary is refreshed after any mode, so edit data and drafts show their attachment
        // counts.
        fileText.setText(bitmaps.size() + mContext.getString(R.string.upload_pic_count) + "，" + voices.size() + mContext.getString(R.string.upload_voice_count) + "，" + movies.size() + mContext.getString(R.string.upload_movie_count) + "，" + files.size() + mContext.getString(R.string.upload_file_count));
        // With no entity chosen a fixed default id and the default label are used, and
        // defaultItemId is set to match so draft values still apply.
        if (TextUtils.isEmpty(itemId)) {
            itemId = "50138";
            defaultItemId = "50138";
            exidText.setText(R.string.default_text);
        }

        // Field definitions depend on itemId, so they are fetched only after every mode has
        // settled it.
        fetchDefinedFields();
    }

    @Override
    protected void initView() {
        // Stretches the window to the full screen size.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backText = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findViewById(R.id.project_add_et_name);
        descEdit = (EditText) findViewById(R.id.project_add_et_desc);
        codeEdit = (EditText) findViewById(R.id.project_add_et_code);
        startDateText = (TextView) findViewById(R.id.project_add_tv_startdate);
        endDateText = (TextView) findViewById(R.id.project_add_tv_enddate);
        levelText = (TextView) findViewById(R.id.project_add_tv_level);
        handleText = (TextView) findViewById(R.id.project_add_tv_handle);
        joinText = (TextView) findViewById(R.id.project_add_tv_join);
        focusText = (TextView) findViewById(R.id.project_add_tv_focus);
        customerText = (TextView) findViewById(R.id.project_add_tv_customer);
        fileText = (TextView) findViewById(R.id.project_add_tv_file);
        nodeText = (TextView) findViewById(R.id.project_add_tv_node);
        exidLineText = findViewById(R.id.project_add_tv_exid_line);
        codeLineText = findViewById(R.id.project_add_tv_code_line);
        exidText = findViewById(R.id.project_add_tv_exid);
        exidLayout = findViewById(R.id.project_add_ll_exid);
        startDateLayout = (LinearLayout) findViewById(R.id.project_add_ll_startdate);
        fileLayout = (LinearLayout) findViewById(R.id.project_add_ll_enddate);
        levelLayout = (LinearLayout) findViewById(R.id.project_add_ll_level);
        handleLayout = (LinearLayout) findViewById(R.id.project_add_ll_handle);
        joinLayout = (LinearLayout) findViewById(R.id.project_add_ll_join);
        focusLayout = (LinearLayout) findViewById(R.id.project_add_ll_focus);
        customerLayout = (LinearLayout) findViewById(R.id.project_add_ll_customer);
        attachLayout = (LinearLayout) findViewById(R.id.project_add_ll_file);
        nodeLayout = findViewById(R.id.project_add_ll_node);
        mustLayout = findViewById(R.id.project_add_ll_must);
        noMustLayout = findViewById(R.id.project_add_ll_nomust);
        scrollView = findViewById(R.id.project_add_sv);
        // The ScrollView takes focus ahead of its children, and touching it moves focus to it;
        // returning false leaves the touch unconsumed so scrolling still works.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((v, event) -> {
            v.requestFocusFromTouch();
            return false;
        });

        rightButton.setText(R.string.post);
        backText.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Every listener wraps this activity, so all taps land in onClick and are told apart by
        // view id.
        backText.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        startDateLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
        levelLayout.setOnClickListener(new ActivityClickListener(this));
        handleLayout.setOnClickListener(new ActivityClickListener(this));
        joinLayout.setOnClickListener(new ActivityClickListener(this));
        focusLayout.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        attachLayout.setOnClickListener(new ActivityClickListener(this));
        nodeLayout.setOnClickListener(new ActivityClickListener(this));
        exidLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * 获取已删除的图片id,语音id,文件id,视频id
     */
    public String getDeletedIds() {
        // Joins the remaining ids in order pictures, voices, files, movies; once attachFiles has
        // removed kept ids, existing pictures [p1,p2] with p1 kept give "p2".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < existingPictureIds.size(); i++) {
            sb.append(existingPictureIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < existingVoiceIds.size(); i++) {
            sb.append(existingVoiceIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < existingFileIds.size(); i++) {
            sb.append(existingFileIds.get(i));
            sb.append(",");
        }
        for (int i = 0; i < existingMovieIds.size(); i++) {
            sb.append(existingMovieIds.get(i));
            sb.append(",");
        }
        // No ids at all returns an empty string; otherwise the final comma is cut.
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.substring(0, sb.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * 获取自定义字段
     */
    private void fetchDefinedFields() {
        // Offline, only a toast is shown and no custom fields appear.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The request names the entity and a fixed definition type; in edit mode it also asks
            // for the values already stored for this project.
            params.put("exid", itemId);
            params.put("d_type", "20");
            if (mode == 2) {
                params.put("obj_id", projectInfo.project_id);
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Stored cookies are formatted as headers for the request.
            CookieSpecBase cs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl,
                    cs.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(
                            mContext) {

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: hides the progress dialog and cancels
                            // any other requests tied to this context.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ProjectAddActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ProjectAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 reply with an OK result renders fields; anything else
                            // leaves the form without custom fields and shows nothing.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<DefinedBean> list = JsonUtils.parseDataArray(response, DefinedBean.class);
                                    // Keyed by field_id, so a repeated id overwrites the earlier
                                    // definition while the LinkedHashMap keeps its first position.
                                    for (int i = 0; i < list.size(); i++) {
                                        definedFields.put(list.get(i).getField_id(),
                                                list.get(i));
                                    }
                                    if (definedFields.size() != 0) {
                                        for (Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                                            // An ismust of 1 marks a required field; every other
                                            // value goes to the optional group.
                                            if (entry.getValue().getIsmust() == 1) {
                                                requiredFields.put(entry.getValue()
                                                        .getField_id(), entry.getValue());
                                            } else {
                                                optionalFields.put(entry.getValue()
                                                        .getField_id(), entry.getValue());
                                            }
                                        }
                                        showDefinedLayouts();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    //加载自定义字段
    private void showDefinedLayouts() {
        // Each non-empty group shows its layout and separator and is rendered into it; an empty
        // group stays hidden.
        if (requiredFields.size() != 0) {
            mustLayout.setVisibility(View.VISIBLE);
            exidLineText.setVisibility(View.VISIBLE);
            renderDefinedFields(requiredFields, mustLayout);
        }
        if (optionalFields.size() != 0) {
            noMustLayout.setVisibility(View.VISIBLE);
            codeLineText.setVisibility(View.VISIBLE);
            renderDefinedFields(optionalFields, noMustLayout);
        }

    }

    /**
     * 自定义字段前端渲染
     */
    private void renderDefinedFields(final Map<Integer, DefinedBean> definedFields, LinearLayout layout) {
        // The helper receives the view maps, so views made for each field can be looked up by
        // field id in the loop below.
        DefinedFieldViews.createFormFields(mContext, definedFields, layout, editFields, buttonFields, imageViews, imageValues);

        for (Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
            DefinedBean field = entry.getValue();
            int fType = field.getFtype();
            int field_id = field.getField_id();
            // Types 1 to 4 are text inputs in editFields.
            if (fType == 1 || fType == 2
                    || fType == 3 || fType == 4) {//输入框
                EditText defined_edit = editFields.get(field_id);
                // Server values are used only in edit mode and only while the entity is still the
                // project's own, since another entity brings other fields.
                if (mode == 2 && projectInfo.item_id.equals(itemId)) {
                    defined_edit.setText(JsonDataParser.getValueField(field.getFieldData()));
                } else if (mode == 3 && defaultItemId.equals(itemId)) {
                    for (String fieldStr : draftFields) {
                        String[] values = fieldStr.split("=", 2);
                        if (values.length == 2) {
                            if ("edit".equals(values[0])) {
                                // The "edit" value is "id,,text" entries joined by ";;":
                                // "12,,hello;;15,,x" gives field 12 "hello"; a lone entry has no
                                // ";;". A non-numeric id makes parseInt throw.
                                if (values[1].contains(";;")) {
                                    String[] editValues = values[1].split(";;");
                                    for (String editValue : editValues) {
                                        if (field_id == Integer.parseInt(editValue.split(",,")[0])) {
                                            defined_edit.setText(editValue.split(",,")[1]);
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        defined_edit.setText(values[1].split(",,")[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (fType == 5 || fType == 6 || fType == 7 || fType == 8
                    || fType == 9 || fType == 10 || fType == 18) {//选择、日期、地图
                // Types 5 to 10 and 18 use buttons whose taps reach the default case of onClick.
                Button defined_button = buttonFields.get(field_id);
                defined_button.setOnClickListener(new ActivityClickListener(this));
                if (mode == 2 && projectInfo.item_id.equals(itemId)) {
                    if (fType == 5 || fType == 6) {
                        // For handle type 1 the stored value is shown and kept as the field value
                        // unchanged.
                        if (field.getHandle_type() == 1) {
                            buttonFields.get(field_id).setText(JsonDataParser.getValueField(field.getFieldData()));
                            fieldValues.put(field_id, JsonDataParser.getValueField(field.getFieldData()));
                        } else if (field.getHandle_type() == 2 && field.getData().startsWith("source")) {
                            String[] datas = field.getData().split(":");
                            String dataBindId = datas[2];
                            String dataDisplay = datas[3];
                            String viewShow = dataBindId.contains(",") ? dataBindId.split(",")[0] : dataBindId;
                            List<Map<String, String>> jsonlists = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(field.getFieldData()), dataBindId, dataDisplay);
                            if (jsonlists != null && jsonlists.size() != 0) {
                                Map<String, String> maps = jsonlists.get(0);
                                // From the first record only: data "source:x:name,code:id" with
                                // record {name:"A", id:"9"} shows "A" and stores "9"; several
                                // display keys give a comma-joined value.
                                buttonFields.get(field_id).setText(maps.get(viewShow));
                                List<String> ids = new ArrayList<String>();
                                if (dataDisplay.contains(",")) {
                                    ids.addAll(Arrays.asList(dataDisplay.split(",")));
                                } else {
                                    ids.add(dataDisplay);
                                }
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < ids.size(); i++) {
                                    sb.append(maps.get(ids.get(i)));
                                    sb.append(",");
                                }
                                String ids_selected = sb.substring(0, sb.lastIndexOf(","));
                                fieldValues.put(field_id, ids_selected);
                            }
                        }
                    } else if (fType == 8 || fType == 9 || fType == 10) {
                        // Date and time types store the server value as both the text and the
                        // value.
                        defined_button.setText(JsonDataParser.getValueField(field.getFieldData()));
                        fieldValues.put(field_id, JsonDataParser.getValueField(field.getFieldData()));
                    } else if (fType == 7) {//如果是选择器，则设置value
                        // For handle type 1 the value is split on ';' into the selection list:
                        // "a;b" stores ["a","b"] for the multi-choice picker.
                        if (field.getHandle_type() == 1) {
                            String value = JsonDataParser.getValueField(field.getFieldData());
                            buttonFields.get(field_id).setText(value);
                            fieldValues.put(field_id, value);
                            if (!TextUtils.isEmpty(value)) {
                                ArrayList<String> list = new ArrayList<String>();
                                if (value.contains(";")) {
                                    String[] items = value.split(";");
                                    Collections.addAll(list, items);
                                } else {
                                    list.add(value);
                                }
                                setSelectedMap(field_id, list);
                            }
                        } else if (field.getHandle_type() == 2) {
                            String json = field.getData();
                            if (json.startsWith("source")) {
                                String[] datas = json.split(":");
                                String dataBindId = datas[2];
                                String dataDisplay = datas[3];
                                String viewShow = "";
                                if (dataBindId.contains(",")) {
                                    viewShow = dataBindId.split(",")[0];
                                } else {
                                    viewShow = dataBindId;
                                }
                                List<String> ids = new ArrayList<String>();
                                if (dataDisplay.contains(",")) {
                                    ids.addAll(Arrays.asList(dataDisplay.split(",")));
                                } else {
                                    ids.add(dataDisplay);
                                }
                                List<Map<String, String>> jsonlists = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(field.getFieldData()), dataBindId, dataDisplay);
                                ArrayList<String> idsMaps = new ArrayList<String>();
                                ArrayList<String> namesMaps = new ArrayList<String>();
                                for (int i = 0; jsonlists != null && i < jsonlists.size(); i++) {
                                    Map<String, String> maps = jsonlists.get(i);
                                    StringBuffer sb = new StringBuffer();
                                    for (int j = 0; j < ids.size(); j++) {
                                        sb.append(maps.get(ids.get(j)));
                                        sb.append(",");
                                    }
                                    idsMaps.add(sb.substring(0, sb.lastIndexOf(",")));
                                    namesMaps.add(maps.get(viewShow));
                                }
                                // Both lists are stored even when empty, so the picker finds an
                                // entry for this field.
                                setFromselectedMap(field_id, idsMaps);
                                setFromnameselectedMap(field_id, namesMaps);
                                // Names are joined with ',' for the button and ids with ';' for
                                // the value: records 1/A and 2/B show "A,B" and store "1;2".
                                if (idsMaps.size() != 0) {
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < namesMaps.size(); i++) {
                                        sb.append(namesMaps.get(i));
                                        sb.append(",");
                                    }
                                    String names = sb.substring(0, sb.lastIndexOf(","));
                                    StringBuffer sb2 = new StringBuffer();
                                    for (int i = 0; i < idsMaps.size(); i++) {
                                        sb2.append(idsMaps.get(i));
                                        sb2.append(";");
                                    }
                                    String ids_selected = sb2.substring(0, sb2.lastIndexOf(";"));
                                    buttonFields.get(field_id).setText(names);
                                    fieldValues.put(field_id, ids_selected);
                                }
                            }
                        }
                    } else if (fType == 18) {
                        String data = field.getData();
                        // Only data containing ';' is used: "p;q" marks the button selected and
                        // stores "p,1,0".
                        if (!TextUtils.isEmpty(data) && data.contains(";")) {
                            defined_button.setText(R.string.selected);
                            fieldValues.put(field_id, data.split(";")[0] + ",1,0");
                        }
                    }
                } else if (mode == 3 && defaultItemId.equals(itemId)) {
                    // The "value" entries are "id,,value,,label" joined by ";;"; this branch reads
                    // them for every button type in this group.
                    for (String fieldStr : draftFields) {
                        String[] values = fieldStr.split("=", 2);
                        if (values.length == 2 && "value".equals(values[0])) {
                            if (values[1].contains(";;")) {
                                String[] textValues = values[1].split(";;");
                                for (String textValue : textValues) {
                                    if (field_id == Integer.parseInt(textValue.split(",,")[0])) {
                                        // The label becomes the button text and the middle part
                                        // the value: "20,,1;2,,A,B" shows "A,B" and stores "1;2".
                                        defined_button.setText(textValue.split(",,")[2]);
                                        fieldValues.put(field_id, textValue.split(",,")[1]);

                                        // Handle type 1 rebuilds the selection list from the
                                        // value: "1;2" gives ["1","2"].
                                        if (field.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<String>();
                                            if (textValue.split(",,")[1].contains(";")) {
                                                String[] items = textValue.split(",,")[1].split(";");
                                                Collections.addAll(list, items);
                                            } else {
                                                list.add(textValue.split(",,")[1]);
                                            }
                                            setSelectedMap(field_id, list);
                                        } else if (field.getHandle_type() == 2) {
                                            ArrayList<String> idlist = new ArrayList<String>();
                                            ArrayList<String> namelist = new ArrayList<String>();
                                            if (textValue.split(",,")[1].contains(";")) {
                                                String[] ids = textValue.split(",,")[1].split(";");
                                                Collections.addAll(idlist, ids);
                                            } else {
                                                idlist.add(textValue.split(",,")[1]);
                                            }
                                            if (textValue.split(",,")[2].contains(",")) {
                                                String[] names = textValue.split(",,")[2].split(",");
                                                Collections.addAll(namelist, names);
                                            } else {
                                                namelist.add(textValue.split(",,")[2]);
                                            }
                                            setFromselectedMap(field_id, idlist);
                                            setFromnameselectedMap(field_id, namelist);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // A lone entry without ";;" is matched the same way against this
                                // field's id.
                                if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                    defined_button.setText(values[1].split(",,")[2]);
                                    fieldValues.put(field_id, values[1].split(",,")[1]);

                                    if (field.getHandle_type() == 1) {
                                        ArrayList<String> list = new ArrayList<String>();
                                        if (values[1].split(",,")[1].contains(";")) {
                                            String[] items = values[1].split(",,")[1].split(";");
                                            Collections.addAll(list, items);
                                        } else {
                                            list.add(values[1].split(",,")[1]);
                                        }
                                        setSelectedMap(field_id, list);
                                    } else if (field.getHandle_type() == 2) {
                                        ArrayList<String> idlist = new ArrayList<String>();
                                        ArrayList<String> namelist = new ArrayList<String>();
                                        if (values[1].split(",,")[1].contains(";")) {
                                            String[] ids = values[1].split(",,")[1].split(";");
                                            Collections.addAll(idlist, ids);
                                        } else {
                                            idlist.add(values[1].split(",,")[1]);
                                        }
                                        if (values[1].split(",,")[2].contains(",")) {
                                            String[] names = values[1].split(",,")[2].split(",");
                                            Collections.addAll(namelist, names);
                                        } else {
                                            namelist.add(values[1].split(",,")[2]);
                                        }
                                        setFromselectedMap(field_id, idlist);
                                        setFromnameselectedMap(field_id, namelist);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (fType == 11 || fType == 13
                    || fType == 12 || fType == 14) {//图片、语音、附件
                // Types 11 to 14 are buttons whose taps open the matching attachment screen.
                Button defined_button = buttonFields.get(field_id);
                defined_button.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2 && projectInfo.item_id.equals(itemId)) {
                    if (fType == 11 || fType == 12) {
                        // The field's "value" list holds attachments already on the server; each
                        // id is recorded both as a bean and in the id list submitProject compares
                        // against.
                        List<AttachFileBean> definedFiles = JsonUtils.parseNamedListFromString(field.getFieldData(), "value", AttachFileBean.class);
                        List<UploadBitmapBean> definedBitmaps = new ArrayList<UploadBitmapBean>();
                        List<String> deletedBitmaps = new ArrayList<String>();
                        for (int i = 0; definedFiles != null && i < definedFiles.size(); i++) {
                            AttachFileBean file = definedFiles.get(i);
                            definedBitmaps.add(new UploadBitmapBean(file.getAttach_id(), null));
                            deletedBitmaps.add(file.getAttach_id());
                        }
                        if (definedBitmaps.size() != 0) {
                            // The ids record what the server holds, and submitProject reports
                            // those no longer among the beans as deleted.
                            app.setDefinedBitmapIds(field_id, deletedBitmaps);
                            app.setDefinedBitmaps(field_id, definedBitmaps);
                            defined_button.setText(R.string.added);
                        }
                    } else if (fType == 13) {
                        // Same handling for voice attachments, keeping each duration.
                        List<AttachFileBean> definedFiles = JsonUtils.parseNamedListFromString(field.getFieldData(), "value", AttachFileBean.class);
                        List<UploadVoiceBean> definedVoices = new ArrayList<UploadVoiceBean>();
                        List<String> deletedVoices = new ArrayList<String>();
                        for (int i = 0; definedFiles != null && i < definedFiles.size(); i++) {
                            AttachFileBean file = definedFiles.get(i);
                            definedVoices.add(new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration()));
                            deletedVoices.add(file.getAttach_id());
                        }
                        if (definedVoices.size() != 0) {
                            app.setDefinedVoiceIds(field_id, deletedVoices);
                            app.setDefinedVoices(field_id, definedVoices);
                            defined_button.setText(R.string.added);
                        }
                    } else if (fType == 14) {
                        // Same handling for file attachments, keeping name and size.
                        List<AttachFileBean> definedFiles = JsonUtils.parseNamedListFromString(field.getFieldData(), "value", AttachFileBean.class);
                        List<UploadFileBean> definedFileList = new ArrayList<UploadFileBean>();
                        List<String> deletedFiles = new ArrayList<String>();
                        for (int i = 0; definedFiles != null && i < definedFiles.size(); i++) {
                            AttachFileBean file = definedFiles.get(i);
                            UploadFileBean file2 = new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new File("http"));
                            definedFileList.add(file2);
                            deletedFiles.add(file.getAttach_id());
                        }
                        if (definedFileList.size() != 0) {
                            app.setDefinedFileIds(field_id, deletedFiles);
                            app.setDefinedFiles(field_id, definedFileList);
                            defined_button.setText(R.string.added);
                        }
                    }
                } else if (mode == 3 && defaultItemId.equals(itemId)) {
                    // Draft attachment entries are "id:path,path" joined by ";;":
                    // "31:/a.jpg,/b.jpg;;32:/c.jpg" gives field 31 two pictures and field 32 one.
                    for (String fieldStr : draftFields) {
                        String[] values = fieldStr.split("=", 2);

                        if (values.length == 2 && !TextUtils.isEmpty(values[1])) {
                            if ("bitmap".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    String[] filesValues = values[1].split(";;");
                                    for (final String filesValue : filesValues) {
                                        if (field_id == Integer.parseInt(filesValue.split(":")[0])) {
                                            defined_button.setText(R.string.added);
                                            final List<UploadBitmapBean> definedBitmaps = new ArrayList<UploadBitmapBean>();
                                            if (filesValue.split(":")[1].contains(",")) {
                                                String[] paths = filesValue.split(":")[1].split(",");
                                                for (final String path : paths) {
                                                    mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            // A failed load only shows a toast, so that picture
                                                            // is missing from the list.
                                                            ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            // A bean is added only when the second, synchronous
                                                            // load also returns a bitmap; the bean id is the
                                                            // file path.
                                                            Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                            if (bitmap != null) {
                                                                UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
                                                                definedBitmaps.add(bitmapBean);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                        }
                                                    });
                                                }
                                            } else {
                                                mImageLoader.loadImage("file://" + filesValue.split(":")[1], ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                        if (bitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(filesValue.split(":")[1], bitmap);
                                                            definedBitmaps.add(bitmapBean);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {
                                                    }
                                                });
                                            }

                                            // Registered right away, before the loads finish, so
                                            // the list fills in while the field is already shown
                                            // as added.
                                            app.setDefinedBitmaps(field_id, definedBitmaps);
                                        }
                                    }
                                } else {
                                    // A lone entry without ";;" is matched by the id before the
                                    // first ':'.
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        defined_button.setText(R.string.added);
                                        final List<UploadBitmapBean> definedBitmaps = new ArrayList<UploadBitmapBean>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            String[] paths = values[1].split(":")[1].split(",");
                                            for (final String path : paths) {
                                                mImageLoader.loadImage("file://" + path, ImageOptions.getLocalImageOptions(), new ImageLoadingListener() {
                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                        ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                        if (bitmap != null) {
                                                            UploadBitmapBean bitmapBean = new UploadBitmapBean(path, bitmap);
                                                            definedBitmaps.add(bitmapBean);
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
                                                    ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    Bitmap bitmap = mImageLoader.loadImageSync(imageUri);
                                                    if (bitmap != null) {
                                                        UploadBitmapBean bitmapBean = new UploadBitmapBean(values[1].split(":")[1], bitmap);
                                                        definedBitmaps.add(bitmapBean);
                                                    }
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {
                                                }
                                            });
                                        }

                                        // Registered before the asynchronous loads complete, as in
                                        // the multi-entry case.
                                        app.setDefinedBitmaps(field_id, definedBitmaps);
                                    }
                                }

                            } else if ("file".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    String[] filesValues = values[1].split(";;");
                                    for (final String filesValue : filesValues) {
                                        if (field_id == Integer.parseInt(filesValue.split(":")[0])) {
                                            defined_button.setText(R.string.added);
                                            final List<UploadFileBean> definedBitmaps = new ArrayList<UploadFileBean>();
                                            if (filesValue.split(":")[1].contains(",")) {
                                                String[] paths = filesValue.split(":")[1].split(",");
                                                for (String path : paths) {
                                                    File file = new File(path);
                                                    UploadFileBean fileBean = new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file);
                                                    definedBitmaps.add(fileBean);
                                                }
                                            } else {
                                                File file = new File(filesValue.split(":")[1]);
                                                UploadFileBean fileBean = new UploadFileBean(filesValue.split(":")[1], file.getName(), FileUtils.formatFileSize(file), file);
                                                definedBitmaps.add(fileBean);
                                            }
                                            app.setDefinedFiles(field_id, definedBitmaps);
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        defined_button.setText(R.string.added);
                                        final List<UploadFileBean> definedBitmaps = new ArrayList<UploadFileBean>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            String[] paths = values[1].split(":")[1].split(",");
                                            for (String path : paths) {
                                                File file = new File(path);
                                                UploadFileBean fileBean = new UploadFileBean(path, file.getName(), FileUtils.formatFileSize(file), file);
                                                definedBitmaps.add(fileBean);
                                            }
                                        } else {
                                            File file = new File(values[1].split(":")[1]);
                                            UploadFileBean fileBean = new UploadFileBean(values[1].split(":")[1], file.getName(), FileUtils.formatFileSize(file), file);
                                            definedBitmaps.add(fileBean);
                                        }
                                        app.setDefinedFiles(field_id, definedBitmaps);
                                    }
                                }
                            } else if ("voice".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    String[] filesValues = values[1].split(";;");
                                    for (final String filesValue : filesValues) {
                                        if (field_id == Integer.parseInt(filesValue.split(":")[0])) {
                                            defined_button.setText(R.string.added);
                                            final List<UploadVoiceBean> definedBitmaps = new ArrayList<UploadVoiceBean>();
                                            if (filesValue.split(":")[1].contains(",")) {
                                                String[] paths = filesValue.split(":")[1].split(",");
                                                for (String path : paths) {
                                                    UploadVoiceBean voiceBean = new UploadVoiceBean(path.split(" ")[0], path.split(" ")[1]);
                                                    definedBitmaps.add(voiceBean);
                                                }
                                            } else {
                                                UploadVoiceBean voiceBean = new UploadVoiceBean(filesValue.split(":")[1].split(" ")[0], filesValue.split(":")[1].split(" ")[1]);
                                                definedBitmaps.add(voiceBean);
                                            }
                                            app.setDefinedVoices(field_id, definedBitmaps);
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(":")[0])) {
                                        defined_button.setText(R.string.added);
                                        final List<UploadVoiceBean> definedBitmaps = new ArrayList<UploadVoiceBean>();
                                        if (values[1].split(":")[1].contains(",")) {
                                            String[] paths = values[1].split(":")[1].split(",");
                                            for (String path : paths) {
                                                UploadVoiceBean voiceBean = new UploadVoiceBean(path.split(" ")[0], path.split(" ")[1]);
                                                definedBitmaps.add(voiceBean);
                                            }
                                        } else {
                                            UploadVoiceBean voiceBean = new UploadVoiceBean(values[1].split(":")[1].split(" ")[0], values[1].split(":")[1].split(" ")[1]);
                                            definedBitmaps.add(voiceBean);
                                        }
                                        app.setDefinedVoices(field_id, definedBitmaps);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (fType == 16) {//头像
                // Type 16 is an image view; a tap previews the stored URL through the default case
                // of onClick.
                ImageView defined_image = imageViews.get(field_id);
                defined_image.setOnClickListener(new ActivityClickListener(this));
                if (mode == 2 && projectInfo.item_id.equals(itemId)) {
                    String value = JsonDataParser.getValueField(field.getFieldData());
                    if (!TextUtils.isEmpty(value)) {
                        // A value without an http prefix is relative and gets the stored
                        // headphotosrc prefix: "a.png" becomes that prefix followed by "a.png".
                        if (!value.startsWith("http")) {
                            value = mSharedPreferencesHelper.getString("headphotosrc") + value;
                        }

                        mImageLoader.displayImage(value, defined_image, ImageOptions.getDisplayOptions());
                        imageValues.put(field_id, value);
                        defined_image.setOnClickListener(new ActivityClickListener(this));
                    }
                } else if (mode == 3 && defaultItemId.equals(itemId)) {
                    // The "imagevalue" entries are "id,,url" joined by ";;", and the same prefix
                    // rule applies.
                    for (String fieldStr : draftFields) {
                        String[] values = fieldStr.split("=", 2);
                        if (values.length == 2) {
                            if ("imagevalue".equals(values[0])) {
                                if (values[1].contains(";;")) {
                                    String[] imageValue = values[1].split(";;");
                                    for (String value : imageValue) {
                                        if (field_id == Integer.parseInt(value.split(",,")[0])) {
                                            String url = value.split(",,")[1];
                                            if (!TextUtils.isEmpty(url)) {
                                                if (!url.startsWith("http")) {
                                                    url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                                }

                                                mImageLoader.displayImage(url, defined_image, ImageOptions.getDisplayOptions());
                                                imageValues.put(field_id, url);
                                                defined_image.setOnClickListener(new ActivityClickListener(this));
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                        String url = values[1].split(",,")[1];
                                        if (!TextUtils.isEmpty(url)) {
                                            if (!url.startsWith("http")) {
                                                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                            }

                                            mImageLoader.displayImage(url, defined_image, ImageOptions.getDisplayOptions());
                                            imageValues.put(field_id, url);
                                            defined_image.setOnClickListener(new ActivityClickListener(this));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (fType == 26 || fType == 27) {// tree group
                // Types 26 and 27 use buttons whose stored value is shown as is in edit mode.
                Button defined_button = buttonFields.get(field_id);
                defined_button.setOnClickListener(new ActivityClickListener(this));

                if (mode == 2 && projectInfo.item_id.equals(itemId)) {
                    buttonFields.get(field_id).setText(JsonDataParser.getValueField(field.getFieldData()));
                    fieldValues.put(field_id, JsonDataParser.getValueField(field.getFieldData()));
                } else if (mode == 3 && defaultItemId.equals(itemId)) {
                    // Draft entries come from the shared "value" key, "id,,value,,label", and only
                    // text and value are restored, not the tree or group maps.
                    for (String fieldStr : draftFields) {
                        String[] values = fieldStr.split("=", 2);
                        if (values.length == 2 && "value".equals(values[0])) {
                            if (values[1].contains(";;")) {
                                String[] textValues = values[1].split(";;");
                                for (String textValue : textValues) {
                                    if (field_id == Integer.parseInt(textValue.split(",,")[0])) {
                                        defined_button.setText(textValue.split(",,")[2]);
                                        fieldValues.put(field_id, textValue.split(",,")[1]);
                                        break;
                                    }
                                }
                            } else {
                                if (field_id == Integer.parseInt(values[1].split(",,")[0])) {
                                    defined_button.setText(values[1].split(",,")[2]);
                                    fieldValues.put(field_id, values[1].split(",,")[1]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取图片、语音、文件
     */
    public void attachFiles(RequestParams params) {
        // 图片
        for (int i = 0; i < bitmaps.size(); i++) {
            // Part names use the list index, so with [old p1, new image] the new image goes out as
            // "bitmapdocument1".
            UploadBitmapBean bitmap = bitmaps.get(i);
            // A listed id is already on the server and is not sent again; removing it leaves only
            // deleted ids for getDeletedIds.
            if (!existingPictureIds.contains(bitmap.getId())) {
                Bitmap bitmap2 = bitmap.getBitmap();
                // A bean without a bitmap is skipped without notice.
                if (bitmap2 != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encoded as JPEG at quality 80 and named after the current time in
                    // milliseconds.
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    params.put("bitmapdocument" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                existingPictureIds.remove(bitmap.getId());
            }
        }

        // 文件
        for (int i = 0; i < files.size(); i++) {
            UploadFileBean file = files.get(i);
            // Open failures such as a missing file are logged, and that file is left out of the
            // request.
            if (!existingFileIds.contains(file.getId())) {
                try {
                    File file2 = file.getFile();
                    FileInputStream fileInputStream = new FileInputStream(file2);
                    params.put("filedocument" + i, fileInputStream, file2.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                existingFileIds.remove(file.getId());
            }
        }

        // Movies follow the same rule, using their own existing id list.
        for (int i = 0; i < movies.size(); i++) {
            UploadFileBean file = movies.get(i);
            if (!existingMovieIds.contains(file.getId())) {
                try {
                    File file2 = file.getFile();
                    FileInputStream fileInputStream = new FileInputStream(file2);
                    params.put("moviedocument" + i, fileInputStream, file2.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                existingMovieIds.remove(file.getId());
            }
        }

        // 语音
        for (int i = 0; i < voices.size(); i++) {
            UploadVoiceBean voice = voices.get(i);
            if (!existingVoiceIds.contains(voice.getId())) {
                try {
                    // A new voice's id is its file path, opened directly for upload.
                    File f = new File(voice.getId());
                    FileInputStream fileInputStream = new FileInputStream(f);
                    params.put("voicedocument" + i, fileInputStream, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                existingVoiceIds.remove(voice.getId());
            }
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {

        // RequestParams only collects pairs here; its string form becomes the form-field part of
        // the record that initData splits on known keys.
        RequestParams rp = new RequestParams();
        rp.put("name", nameEdit.getText().toString().trim());
        rp.put("desc", descEdit.getText().toString().trim());
        rp.put("startdate", startDateText.getText().toString());
        rp.put("enddate", endDateText.getText().toString());
        rp.put("code", codeEdit.getText().toString().trim());

        if (!TextUtils.isEmpty(levelValue)) {
            // Saved as "value,label" so the draft can show the label without the picker.
            rp.put("level", levelValue + "," + levelText.getText().toString());
        }
        if (!TextUtils.isEmpty(parentId)) {
            rp.put("pid", parentId);
        }
        rp.put("node", String.valueOf(projectType));
        // A role is written only when it has users; each non-empty group becomes "key:uid name,uid
        // name;", so {g1:[u1 Ann,u2 Bo]} gives "g1:u1 Ann,u2 Bo;".
        if (handleUids.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Entry<String, List<Object>> entry : handleMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(";");
                        } else {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(",");
                        }
                    }
                }
            }
            rp.put("handle", stringBuilder.toString());
            // The second map of the role uses the same layout under the key with the "Line"
            // suffix.
            StringBuilder stringBuilderLine = new StringBuilder();
            for (Entry<String, List<Object>> entry : handleLineMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilderLine.append(entry.getKey());
                    stringBuilderLine.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(";");
                        } else {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(",");
                        }
                    }
                }
            }
            rp.put("handleLine", stringBuilderLine.toString());
        }
        // Participants use the same layout under "join" and "joinLine".
        if (joinUids.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Entry<String, List<Object>> entry : joinMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(";");
                        } else {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(",");
                        }
                    }
                }
            }
            rp.put("join", stringBuilder.toString());
            StringBuilder stringBuilderLine = new StringBuilder();
            for (Entry<String, List<Object>> entry : joinLineMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilderLine.append(entry.getKey());
                    stringBuilderLine.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(";");
                        } else {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(",");
                        }
                    }
                }
            }
            rp.put("joinLine", stringBuilderLine.toString());
        }
        // Followers use the same layout under "focus" and "focusLine".
        if (focusUids.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Entry<String, List<Object>> entry : focusMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(";");
                        } else {
                            stringBuilder.append(person.getUserId());
                            stringBuilder.append(" ");
                            stringBuilder.append(person.getName());
                            stringBuilder.append(",");
                        }
                    }
                }
            }
            rp.put("focus", stringBuilder.toString());
            StringBuilder stringBuilderLine = new StringBuilder();
            for (Entry<String, List<Object>> entry : focusLineMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    stringBuilderLine.append(entry.getKey());
                    stringBuilderLine.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean person = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(";");
                        } else {
                            stringBuilderLine.append(person.getUserId());
                            stringBuilderLine.append(" ");
                            stringBuilderLine.append(person.getName());
                            stringBuilderLine.append(",");
                        }
                    }
                }
            }
            rp.put("focusLine", stringBuilderLine.toString());
        }
        // Customers are written as "id,name" joined by ';', the form the "cids" parse expects.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < customers.size(); i++) {
            if (i != 0) {
                builder.append(";");
                builder.append(customers.get(i).customer_id);
                builder.append(",");
                builder.append(customers.get(i).customer_name);
            } else {
                builder.append(customers.get(i).customer_id);
                builder.append(",");
                builder.append(customers.get(i).customer_name);
            }
        }
        rp.put("cids", builder.toString());
        if (!TextUtils.isEmpty(itemId)) {
            // Saved as "id,label" so the draft reopens on the same entity with its name.
            rp.put("exid", itemId + "," + exidText.getText().toString());

            StringBuffer editStr = new StringBuffer();
            // Non-empty text fields become "id,,text" joined by ";;", with the final ";;" cut.
            for (Entry<Integer, EditText> entry : editFields.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    editStr.append(entry.getKey());
                    editStr.append(",,");
                    editStr.append(entry.getValue().getText().toString().trim());
                    editStr.append(";;");
                }
            }
            if (!TextUtils.isEmpty(editStr.toString())) {
                rp.put("edit", editStr.substring(0, editStr.lastIndexOf(";;")));
            }

            StringBuffer valueStr = new StringBuffer();
            // Each value is stored with its button text: field 20 with "1;2" and button "A,B"
            // gives "20,,1;2,,A,B".
            for (Entry<Integer, String> entry : fieldValues.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    valueStr.append(entry.getKey());
                    valueStr.append(",,");
                    valueStr.append(entry.getValue());
                    valueStr.append(",,");
                    valueStr.append(buttonFields.get(entry.getKey()).getText().toString());
                    valueStr.append(";;");
                }
            }
            if (!TextUtils.isEmpty(valueStr.toString())) {
                rp.put("value", valueStr.substring(0, valueStr.lastIndexOf(";;")));
            }

            // Image fields are saved as "id,,url" joined by ";;".
            StringBuffer imageStr = new StringBuffer();
            for (Entry<Integer, String> entry : imageValues.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    imageStr.append(entry.getKey());
                    imageStr.append(",,");
                    imageStr.append(entry.getValue());
                    imageStr.append(";;");
                }
            }
            if (!TextUtils.isEmpty(imageStr.toString())) {
                rp.put("imagevalue", imageStr.substring(0, imageStr.lastIndexOf(";;")));
            }

            // Custom pictures are saved as "id:path,path;;" per field; each bean id is written,
            // and the trailing ";;" is dropped by split on reading.
            StringBuffer bitmapStr = new StringBuffer();
            Map<Integer, List<UploadBitmapBean>> bitmaps = app.getDefinedBitmaps();
            for (Entry<Integer, List<UploadBitmapBean>> b : bitmaps.entrySet()) {
                if (b.getValue().size() != 0) {
                    bitmapStr.append(b.getKey());
                    bitmapStr.append(":");
                    for (int i = 0; i < b.getValue().size(); i++) {
                        String id = b.getValue().get(i).getId();
                        if (i != b.getValue().size() - 1) {
                            bitmapStr.append(id);
                            bitmapStr.append(",");
                        } else {
                            bitmapStr.append(id);
                            bitmapStr.append(";;");
                        }
                    }
                }
            }
            rp.put("bitmap", bitmapStr.toString());
            // Only files that still exist on disk are written.
            StringBuffer fileStr = new StringBuffer();
            Map<Integer, List<UploadFileBean>> files = app.getDefinedFiles();
            for (Entry<Integer, List<UploadFileBean>> b : files.entrySet()) {
                if (b.getValue().size() != 0) {
                    fileStr.append(b.getKey());
                    fileStr.append(":");
                    for (int i = 0; i < b.getValue().size(); i++) {
                        File file = b.getValue().get(i).getFile();
                        if (file.exists()) {
                            if (i != b.getValue().size() - 1) {
                                fileStr.append(file.getPath());
                                fileStr.append(",");
                            } else {
                                fileStr.append(file.getPath());
                                fileStr.append(";;");
                            }
                        }
                    }
                }
            }
            rp.put("file", fileStr.toString());
            // Voices are written as "id duration" items so both parts can be restored.
            StringBuffer voiceStr = new StringBuffer();
            Map<Integer, List<UploadVoiceBean>> voices = app.getDefinedVoices();
            for (Entry<Integer, List<UploadVoiceBean>> b : voices.entrySet()) {
                if (b.getValue().size() != 0) {
                    voiceStr.append(b.getKey());
                    voiceStr.append(":");
                    for (int i = 0; i < b.getValue().size(); i++) {
                        if (i != b.getValue().size() - 1) {
                            voiceStr.append(b.getValue().get(i).getId());
                            voiceStr.append(" ");
                            voiceStr.append(b.getValue().get(i).getDurtion());
                            voiceStr.append(",");
                        } else {
                            voiceStr.append(b.getValue().get(i).getId());
                            voiceStr.append(" ");
                            voiceStr.append(b.getValue().get(i).getDurtion());
                            voiceStr.append(";;");
                        }
                    }
                }
            }
            rp.put("voice", voiceStr.toString());
        }

        // The four builders collect the project attachments as comma lists: picture ids, existing
        // file paths, existing movie paths and "id duration" voices.
        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        StringBuffer sb4 = new StringBuffer();
        StringBuffer sb5 = new StringBuffer();
        for (int i = 0; i < bitmaps.size(); i++) {
            sb.append(bitmaps.get(i).getId());
            sb.append(",");
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i).getFile();
            if (file.exists()) {
                sb2.append(file.getPath());
                sb2.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                sb4.append(file.getPath());
                sb4.append(",");
            }
        }
        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                sb5.append(voices.get(i).getId());
                sb5.append(" ");
                sb5.append(voices.get(i).getDurtion());
                sb5.append(",");
            }
        }
        String image = "";
        String voice = "";
        String attach = "";
        String movie = "";
        if (!TextUtils.isEmpty(sb)) {
            image = sb.substring(0, sb.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(sb5)) {
            voice = sb5.substring(0, sb5.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(sb2)) {
            attach = sb2.substring(0, sb2.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(sb4)) {
            movie = sb4.substring(0, sb4.lastIndexOf(","));
        }
        // Draft record layout: "19|title|time|form fields|images|voices|attachments|movies". The
        // last four sections are comma lists and may be empty. initData reads them as the last
        // four parts, so '|' typed into the form stays in the form fields.
        String content = "19|" + mContext.getString(R.string.drafts_project_add) + "|" + AppUtils.getDateTime() + "|" + rp.toString() + "|" + image + "|" + voice + "|" + attach + "|" + movie;
        // The record is appended under the current user id; the confirmation toast shows only when
        // the write reports success.
        if (FileUtils.appendRecord(mContext, mSharedPreferencesHelper.getString("user_id"), content)) {
            ToastCompat.makeToast(mContext, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        // Closes in every case, even when the write fails.
        finish();
    }

    /**
     * 发布项目
     */
    private void submitProject() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // The progress dialog is shown before the body is built, since file streams are opened
            // while building it.
            AppUtils.showDialog(mProgressDialog, ProjectAddActivity.this);
            RequestParams params = new RequestParams();
            // attachFiles removes kept ids from the existing lists, so copies are taken first;
            // outside edit mode these lists are empty.
            List<String> originalPictureIds = new ArrayList<String>(existingPictureIds);
            List<String> originalVoiceIds = new ArrayList<String>(existingVoiceIds);
            List<String> originalFileIds = new ArrayList<String>(existingFileIds);
            List<String> originalMovieIds = new ArrayList<String>(existingMovieIds);
            // Must run before getDeletedIds, which relies on kept ids having been removed.
            attachFiles(params);

            Intent serviceIntent = new Intent(mContext, TrackUploadService.class);
            // New projects, and drafts without a parent, post with pid "0".
            if (mode == 0 || (mode == 3 && TextUtils.isEmpty(parentId))) {
                params.put("pid", "0");
                params.put("rate", "0");
                serviceIntent.putExtra("pointtype", 69);
            } else if (mode == 1 || (mode == 3 && !TextUtils.isEmpty(parentId))) {//添加子项目
                params.put("pid", parentId);
                params.put("rate", "0");
                serviceIntent.putExtra("pointtype", 69);
            } else if (mode == 2) {//修改项目
                // getDeletedIds runs on the reduced lists, and then the full lists are restored so
                // a second attempt starts from the original server state.
                params.put("delids", getDeletedIds());
                existingPictureIds = originalPictureIds;
                existingVoiceIds = originalVoiceIds;
                existingFileIds = originalFileIds;
                existingMovieIds = originalMovieIds;
                params.put("oid", projectInfo.project_id);
                params.put("pid", projectInfo.parent_id);
                serviceIntent.putExtra("pointtype", 74);
            }
            // The tracking service is started on every publish attempt with the point type chosen
            // above.
            startService(serviceIntent);
            params.put("status", "0");
            params.put("name", nameEdit.getText().toString().trim());
            params.put("desc", descEdit.getText().toString().trim());
            params.put("startdate", startDateText.getText().toString());
            params.put("enddate", endDateText.getText().toString());
            params.put("level", levelValue);
            params.put("project_type", String.valueOf(projectType));
            // The person-in-charge uids are joined with commas; validateForm ensures there is at
            // least one.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < handleUids.size(); i++) {
                if (i == 0) {
                    sb.append(handleUids.get(i));
                } else {
                    sb.append(",");
                    sb.append(handleUids.get(i));
                }
            }
            params.put("handleUids", sb.toString());

            // Participants, followers and customers are sent only when present.
            if (joinUids.size() != 0) {
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < joinUids.size(); i++) {
                    if (i == 0) {
                        sb2.append(joinUids.get(i));
                    } else {
                        sb2.append(",");
                        sb2.append(joinUids.get(i));
                    }
                }
                params.put("joinUids", sb2.toString());
            }
            if (focusUids.size() != 0) {
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < focusUids.size(); i++) {
                    if (i == 0) {
                        sb2.append(focusUids.get(i));
                    } else {
                        sb2.append(",");
                        sb2.append(focusUids.get(i));
                    }
                }
                params.put("followUids", sb2.toString());
            }
            if (customers.size() != 0) {
                StringBuilder sb2 = new StringBuilder();
                for (int i = 0; i < customers.size(); i++) {
                    if (i == 0) {
                        sb2.append(customers.get(i).customer_id);
                    } else {
                        sb2.append(",");
                        sb2.append(customers.get(i).customer_id);
                    }
                }
                params.put("customerids", sb2.toString());
            }

            String code = codeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                params.put("code", code);
            }
            // The entity id is always sent, including the default one from initData.
            params.put("item_id", itemId);

            // Custom field attachments are read from the application holders, where the attachment
            // screens and renderDefinedFields left them.
            Map<Integer, List<UploadBitmapBean>> bitmaps = app.getDefinedBitmaps();
            Map<Integer, List<String>> bitmapsDeleted = app.getDefinedBitmapIds();
            Map<Integer, List<UploadFileBean>> files = app.getDefinedFiles();
            Map<Integer, List<String>> filesDeleted = app.getDefinedFileIds();
            Map<Integer, List<UploadVoiceBean>> voices = app.getDefinedVoices();
            Map<Integer, List<String>> voicesDeleted = app.getDefinedVoiceIds();
            for (Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                DefinedBean field = entry.getValue();
                int field_id = field.getField_id();
                if (field.getFtype() == 11
                        || field.getFtype() == 12) {//图片、文件
                    // When the application holds no custom pictures at all, the stored ids of this
                    // field are sent as deleted: field 31 with ids [a1,a2] posts "31_dels" =
                    // "a1,a2".
                    if (bitmaps == null || bitmaps.size() == 0) {
                        List<String> deletedDefinedBitmaps = bitmapsDeleted.get(field_id);
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedBitmaps != null && i < deletedDefinedBitmaps.size(); i++) {
                            sb1.append(deletedDefinedBitmaps.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                        continue;
                    }
                    // The id list is copied so the application state stays unchanged while kept
                    // ids are removed.
                    List<UploadBitmapBean> definedBitmaps = bitmaps.get(field_id);
                    List<String> deletedDefinedBitmaps = bitmapsDeleted.get(field_id) == null ? null : new ArrayList<String>(bitmapsDeleted.get(field_id));
                    if (definedBitmaps != null && definedBitmaps.size() != 0) {
                        for (int i = 0; i < definedBitmaps.size(); i++) {
                            UploadBitmapBean bean = definedBitmaps.get(i);
                            // A bean whose id is still listed was already on the server. Removing
                            // it from the copied list leaves only the removed attachments to report.
                            if (deletedDefinedBitmaps != null && deletedDefinedBitmaps.contains(bean.getId())) {
                                deletedDefinedBitmaps.remove(bean.getId());

                            } else {
                                // A new picture's id is its file path; it is sent as
                                // "defined_field_<id>_<index>" only if the file exists. Ids
                                // [a1,a2] with beans [a1, /n.jpg] upload index 1 and post
                                // "31_dels" = "a2".
                                File f = new File(bean.getId());
                                if (f.exists()) {
                                    try {
                                        FileInputStream fileInput = new FileInputStream(f);
                                        params.put("defined_field_" + field_id + "_" + i, fileInput, f.getName());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedBitmaps != null && i < deletedDefinedBitmaps.size(); i++) {
                            sb1.append(deletedDefinedBitmaps.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    } else {
                        // A field with no beans reports all of its stored ids as deleted, and
                        // nothing when it has none.
                        if (deletedDefinedBitmaps == null || deletedDefinedBitmaps.size() == 0) {
                            continue;
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; i < deletedDefinedBitmaps.size(); i++) {
                            sb1.append(deletedDefinedBitmaps.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    }
                } else if (field.getFtype() == 13) {//语音条
                    // Voices follow the same rules, opening each new voice by its path; a missing
                    // file is logged and skipped.
                    if (voices == null || voices.size() == 0) {
                        List<String> deletedDefinedVoices = voicesDeleted.get(field_id);
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedVoices != null && i < deletedDefinedVoices.size(); i++) {
                            sb1.append(deletedDefinedVoices.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                        continue;
                    }
                    List<UploadVoiceBean> definedVoices = voices.get(field_id);
                    List<String> deletedDefinedVoices = voicesDeleted.get(field_id) == null ? null : new ArrayList<String>(voicesDeleted.get(field_id));
                    if (definedVoices != null && definedVoices.size() != 0) {
                        for (int i = 0; i < definedVoices.size(); i++) {
                            UploadVoiceBean bean = definedVoices.get(i);
                            if (deletedDefinedVoices != null && deletedDefinedVoices.contains(bean.getId())) {
                                deletedDefinedVoices.remove(bean.getId());
                            } else {
                                try {
                                    File f = new File(bean.getId());
                                    FileInputStream fileInput = new FileInputStream(f);
                                    params.put("defined_field_" + field_id + "_" + i, fileInput, f.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedVoices != null && i < deletedDefinedVoices.size(); i++) {
                            sb1.append(deletedDefinedVoices.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    } else {
                        if (deletedDefinedVoices == null || deletedDefinedVoices.size() == 0) {
                            continue;
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; i < deletedDefinedVoices.size(); i++) {
                            sb1.append(deletedDefinedVoices.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    }
                } else if (field.getFtype() == 14) {//文件
                    // Files follow the same rules but open each bean's own File.
                    if (files == null || files.size() == 0) {
                        List<String> deletedDefinedFiles = filesDeleted.get(field_id);
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedFiles != null && i < deletedDefinedFiles.size(); i++) {
                            sb1.append(deletedDefinedFiles.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                        continue;
                    }
                    List<UploadFileBean> definedFiles = files.get(field_id);
                    List<String> deletedDefinedFiles = filesDeleted.get(field_id) == null ? null : new ArrayList<String>(filesDeleted.get(field_id));
                    if (definedFiles != null && definedFiles.size() != 0) {
                        for (int i = 0; i < definedFiles.size(); i++) {
                            UploadFileBean bean = definedFiles.get(i);
                            if (deletedDefinedFiles != null && deletedDefinedFiles.contains(bean.getId())) {
                                deletedDefinedFiles.remove(bean.getId());
                            } else {
                                try {
                                    File f = bean.getFile();
                                    FileInputStream fileInput = new FileInputStream(f);
                                    params.put("defined_field_" + field_id + "_" + i, fileInput, f.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; deletedDefinedFiles != null && i < deletedDefinedFiles.size(); i++) {
                            sb1.append(deletedDefinedFiles.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    } else {
                        if (deletedDefinedFiles == null || deletedDefinedFiles.size() == 0) {
                            continue;
                        }
                        StringBuffer sb1 = new StringBuffer();
                        for (int i = 0; i < deletedDefinedFiles.size(); i++) {
                            sb1.append(deletedDefinedFiles.get(i));
                            sb1.append(",");
                        }
                        if (!TextUtils.isEmpty(sb1.toString())) {
                            params.put(field_id + "_dels", sb1.substring(0, sb1.lastIndexOf(",")));
                        }
                    }
                }
            }

            try {
                // Values go out as a JSON array of {field_id, value}, picker values first and then
                // trimmed text:
                // [{"field_id":"20","value":"1;2"},{"field_id":"12","value":"hello"}].
                JSONArray jsons = new JSONArray();
                if (fieldValues != null && fieldValues.size() != 0) {
                    for (Entry<Integer, String> field : fieldValues.entrySet()) {
                        JSONObject json = new JSONObject();
                        json.put("field_id", String.valueOf(field.getKey()));
                        json.put("value", field.getValue());
                        jsons.put(json);
                    }
                }
                if (editFields != null && editFields.size() != 0) {
                    for (Entry<Integer, EditText> field : editFields.entrySet()) {
                        JSONObject json = new JSONObject();
                        json.put("field_id", String.valueOf(field.getKey()));
                        json.put("value", field.getValue().getText().toString().trim());
                        jsons.put(json);
                    }
                }
                params.put("defined_fields", jsons.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
                params.put("defined_fields", "");
            }

            // The same client and token parameters as the field definition request.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cs = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.projectInfoGenerateUrl, cs.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
                    null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                // The server's message is shown for every 200 reply, whether or
                                // not the result is OK.
                                ToastCompat.makeToast(ProjectAddActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("ispost", true);
                                    // Returns result code 11 with "ispost" set so the caller can
                                    // tell that a project was posted.
                                    setResult(11, intent);
                                    finish();
                                    if (ProjectAddActivity.activeInstance != null) {
                                        ProjectAddActivity.activeInstance.finish();
                                        ProjectAddActivity.activeInstance = null;
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(ProjectAddActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure and enables the publish button again.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ProjectAddActivity.this.mContext, true);
                            rightButton.setEnabled(true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
            // Offline, the button is enabled again at once since no request runs.
            rightButton.setEnabled(true);
        }
    }

    /**
     * 验证表单
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure with a toast; only name and
        // description also take focus.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, R.string.project_choice_name_hint, Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            ToastCompat.makeToast(mContext, R.string.project_add_desc_hint, Toast.LENGTH_SHORT).show();
            descEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(startDateText.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.plan_add_starttime_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(endDateText.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.project_add_enddate_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(levelValue)) {
            ToastCompat.makeToast(mContext, R.string.project_add_level_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        // At least one person in charge is required.
        if (handleUids.size() == 0) {
            ToastCompat.makeToast(mContext, R.string.project_add_handle_person, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Required custom fields are checked last, by the helper, which gets the maps holding
        // their values.
        if (!DefinedFieldViews.checkRequiredFields(mContext, 0, requiredFields, app, editFields, fieldValues, "", -1, 0)) {
            return false;
        }
        return true;
    }

    /**
     * 单选/复选树值map 设置
     */
    public void setFromnameselectedMap(int f_id, ArrayList<String> list) {
        // Replaces any list already stored for the field id.
        fromNameSelectedLists.put(f_id, list);
    }

    /**
     * 带选择器id的：单选/复选map 设置
     */
    public void setFromselectedMap(int f_id, ArrayList<String> list) {
        fromSelectedLists.put(f_id, list);
    }

    /**
     * 手机端选中：单选/复选 设置
     */
    public void setSelectedMap(int f_id, ArrayList<String> list) {
        selectedLists.put(f_id, list);
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the static reference does not keep this destroyed screen.
        activeInstance = null;

        // Bitmaps are released before the holders are cleared, so the next screen opening them
        // starts empty.
        for (UploadBitmapBean bitmap : app.getPendingBitmaps()) {
            bitmap.setBitmap(null);
        }
        Map<Integer, List<UploadBitmapBean>> bitmapsMap = app.getDefinedBitmaps();
        for (Entry<Integer, List<UploadBitmapBean>> b : bitmapsMap.entrySet()) {
            for (int i = 0; i < b.getValue().size(); i++) {
                UploadBitmapBean bean = b.getValue().get(i);
                bean.setBitmap(null);
            }
        }
        app.getPendingBitmaps().clear();
        app.getPhotoPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getUploadMovies().clear();

        app.getDefinedBitmaps().clear();
        app.getDefinedVoices().clear();
        app.getDefinedFiles().clear();
        app.getDefinedBitmapIds().clear();
        app.getDefinedVoiceIds().clear();
        app.getDefinedFileIds().clear();
        // Also drops images cached in memory by the shared image loader.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
