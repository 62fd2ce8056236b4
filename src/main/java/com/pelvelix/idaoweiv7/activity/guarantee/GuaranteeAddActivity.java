/*
 * Lets the user fill in and submit a form: either the form of the current workflow node, when
 * starting or continuing a task (type 0), or a standalone table (type 1). initData reads the
 * intent extras and fetches the field definitions, flat or grouped. renderFields then builds the
 * input views and prefills them when editing or copying. Values collect in editTexts and
 * fieldValues, and picked images and files live in collections on the application object. On
 * confirm the form is validated, then either handed to the next-step screen or posted by submit,
 * whose addFormParams turns this state into request parameters.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.table.TableListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.DefinedGroupBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.NestedScrollView;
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

/**
 * 发起任务(添加 or 编辑)
 */
public class GuaranteeAddActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvConfirm;
    @BindView(R.id.guarantee_add_ll_node_show)
    LinearLayout llNode;
    @BindView(R.id.guarantee_add_tv_now_node)
    TextView tvNowNode;
    @BindView(R.id.guarantee_add_iv_node_line)
    ImageView tvNodeLine;
    @BindView(R.id.guarantee_add_tv_next_node)
    TextView tvNextNode;

    @BindView(R.id.guarantee_add_ll_table)
    LinearLayout llTable;
    @BindView(R.id.guarantee_add_tv_table_id)
    TextView tvTableId;
    @BindView(R.id.guarantee_add_tv_table_status)
    TextView tvTableStatus;
    @BindView(R.id.guarantee_add_tv_table_date)
    TextView tvTableDate;
    @BindView(R.id.guarantee_add_tv_table_username)
    TextView tvTableUsername;
    @BindView(R.id.guarantee_add_ll_table_content)
    LinearLayout llTableContent;

    @BindView(R.id.guarantee_add_nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.guarantee_add_ll_must)
    LinearLayout llMust;//必填
    @BindView(R.id.guarantee_add_iv_table_line)
    ImageView ivTableLine;
    @BindView(R.id.guarantee_add_iv_must_line)
    ImageView ivMustLine;
    @BindView(R.id.guarantee_add_iv_must_line2)
    ImageView ivMustLine2;

    private int mode;//操作类别，0：新建，1：提交已有数据
    private String logId;//log_id
    private int type;//0：任务 1：表单
    private String procedureId;//流程ID
    private String dataId;//任务data_id
    private int isGroup;//0：没有分组 1：有分组
    private int addType;//新建类别，1：复制
    /**
     * Holds the live activity in a static field. It is set in initView and cleared in onDestroy.
     */
    public static GuaranteeAddActivity instance = null;
    /**
     * Application object that holds the per-field image and file collections. addFormParams reads
     * them and onDestroy empties them.
     */
    private IDaoweiApplication app;
    private int tableType = 0;//表单类型，1：检查表
    private GuaranteeNodeInfoBean nodeInfo;//节点信息

    private String tableId;//表单ID
    private String oldObjId;//复制时被复制数据的id
    /**
     * Replaced by the server response in either grouped load. The field starts as an empty list so
     * it is never null before a load returns.
     */
    private List<DefinedGroupBean> groups = new ArrayList<>();

    /**
     * All these maps are keyed by field id. definedFields holds every loaded field in server
     * order, because initData creates it as a LinkedHashMap, and it drives rendering, click
     * dispatch and submission. mustFields receives the fields whose ismust is 1 and is the set
     * validateForm checks. optionalFields is filled only by the flat loads.
     */
    private Map<Integer, DefinedBean> definedFields;//自定义字段
    private Map<Integer,DefinedBean> mustFields;//必填项
    private Map<Integer, DefinedBean> optionalFields;//可选项
    /**
     * addFormViews fills these view maps per field id. At submit, each editTexts entry is sent
     * with its trimmed text. fieldValues carries the values set through buttons: choices, dates,
     * regions and linked procedures.
     */
    private Map<Integer, EditText> editTexts;
    private Map<Integer, Button> buttons;
    private Map<Integer, ImageView> imageViews;
    private Map<Integer, String> textValues;
    /**
     * Multi-choice state per field. selectedMap holds the raw chosen values, fromSelectedMap the
     * id strings of data-source records, and fromNameSelectedMap their display names in matching
     * order. renderFields seeds these maps when prefilling, and applyMultiSelectResult receives
     * them on each multi-choice result.
     */
    private Map<Integer, ArrayList<String>> fromSelectedMap;
    private Map<Integer, ArrayList<String>> fromNameSelectedMap;
    private Map<Integer, ArrayList<String>> selectedMap;
    private Map<Integer, String> fieldValues;
    /**
     * Passed to updateBitmapButtonState on every picture result, and to FileUtils.deleteFiles in
     * onDestroy.
     */
    private List<String> attachIds;
    /**
     * Id of the chosen checklist record. It comes first from the did extra, then from each
     * REQUEST_TABLE result, and is sent as checkTableDataId when tableType is 1.
     */
    private String checkTableDataId;

    /**
     * Request codes for the pickers started from onClick. onActivityResult matches on them, and an
     * unknown code or a result with null data goes to super.
     */
    private final int REQUEST_PICTURE = 11;//选择图片
    private final int REQUEST_CHOICE = 12;//选择数据
    private final int REQUEST_MULTI_CHOICE = 13;//多选数据
    private final int REQUEST_FILE = 14;//上传附件
    private final int REQUEST_TABLE = 18;//选择检查表
    private final int REQUEST_PROCEDURE = 19;//选择关联流程
    private final int REQUEST_REGION = 20;//选择地区
    /**
     * Accessors for the multi-choice maps, keyed by field id. A getter returns null for a field
     * that was never set, and a setter replaces the whole list for that field.
     */
    public ArrayList<String> getSelectedList(int field_id){
        return selectedMap.get(field_id);
    }

    public void setSelectedMap(int field_id,ArrayList<String> selected){
        selectedMap.put(field_id, selected);
    }

    public ArrayList<String> getFromselectedList(int field_id){
        return fromSelectedMap.get(field_id);
    }

    public void setFromselectedMap(int field_id,ArrayList<String> fromselected){
        fromSelectedMap.put(field_id, fromselected);
    }
    public ArrayList<String> getFromnameselectedList(int field_id){
        return fromNameSelectedMap.get(field_id);
    }

    public void setFromnameselectedMap(int field_id,ArrayList<String> fromnameselected){
        fromNameSelectedMap.put(field_id, fromnameselected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_add;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        // The maps are allocated before any load starts, because the asynchronous callbacks and
        // the click handlers write into them.
        definedFields = new LinkedHashMap<>();
        mustFields = new LinkedHashMap<>();
        optionalFields = new LinkedHashMap<>();
        editTexts = new HashMap<>();
        buttons = new HashMap<>();
        imageViews = new HashMap<>();
        textValues = new HashMap<>();
        fieldValues = new HashMap<>();
        attachIds = new ArrayList<>();
        selectedMap = new HashMap<>();
        fromSelectedMap = new HashMap<>();
        fromNameSelectedMap = new HashMap<>();
        // Four extras choose the flow: flag (mode), type, log_id and isGroup. data_id is passed on
        // to every request.
        mode = getIntent().getIntExtra("flag", 0);
        type = getIntent().getIntExtra("type", 0);
        logId = getIntent().getStringExtra("log_id");
        isGroup = getIntent().getIntExtra("isGroup", 0);
        dataId = getIntent().getStringExtra("data_id");
        tvTitle.setText(R.string.guarantee_todo_list_item_tv_type_hint1);
        // For a task, the bean extra must hold the node, since its name, next nodes and other_obj
        // are read here without a null check.
        if (type == 0) {
            //任务
            nodeInfo = (GuaranteeNodeInfoBean) getIntent().getSerializableExtra("bean");
            procedureId = getIntent().getStringExtra("procedure_id");
            addType = getIntent().getIntExtra("addType", 0);
            tableType = getIntent().getIntExtra("tableType", 0);
            oldObjId = getIntent().getStringExtra("oldObjId");
            tvNowNode.setText(nodeInfo.name + " | " + context.getString(R.string.post) + "：《" + nodeInfo.ext + "》");
            // Builds one line per next node, joined by newlines with no trailing newline. A node
            // with node_type 1 also shows its post. Example: next nodes A (node_type 1, ext X) and
            // B give "A | post：《X》" followed by "B" on the next line.
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < nodeInfo.nextNodes.size(); i++) {
                if (nodeInfo.nextNodes.get(i).node_type == 1) {
                    s.append(nodeInfo.nextNodes.get(i).name).append(" | ").append(context.getString(R.string.post)).append("：《").append(nodeInfo.nextNodes.get(i).ext).append("》");
                } else {
                    s.append(nodeInfo.nextNodes.get(i).name);
                }
                if (nodeInfo.nextNodes.size() > 1 && i != nodeInfo.nextNodes.size() - 1) {
                    s.append("\n");
                }
            }
            tvNextNode.setText(s.toString());
            // In checklist mode no form fields are loaded. The summary comes from the list extra,
            // and tapping llTable opens TableListActivity to pick another record.
            if (tableType == 1) {
                //检查表
                llTable.setVisibility(View.VISIBLE);
                ivMustLine.setVisibility(View.VISIBLE);
                ivTableLine.setVisibility(View.VISIBLE);
                llTable.setOnClickListener(new ActivityClickListener(this));
                checkTableDataId = getIntent().getStringExtra("did");
                fillTableSummary((List<DefinedBean>) getIntent().getSerializableExtra("list"));
            } else {
                //自定义表单
                llMust.setVisibility(View.VISIBLE);
                // isGroup 0 requests a flat field list; any other value requests fields arranged
                // in titled groups.
                if (isGroup == 0) {
                    loadTableFields();
                } else {
                    loadTableGroups();
                }
            }
            //发起任务-下一步/确定
            if (TextUtils.isEmpty(nodeInfo.other_obj.needGroup) || ",".equals(nodeInfo.other_obj.needGroup)) {
                if (nodeInfo.needAllot == null && nodeInfo.allinone.needInvalidUser == null && nodeInfo.is_relate_customer != 1 && nodeInfo.is_relate_project != 1) {
                    //没有后续信息，直接确认
                    return;
                }
            }
            tvConfirm.setText(R.string.next_step);
        } else {
            //表单
            tableId = getIntent().getStringExtra("tableId");
            llNode.setVisibility(View.GONE);
            tvNodeLine.setVisibility(View.GONE);
            if (isGroup == 0) {
                loadProcedureFields();
            } else {
                loadProcedureGroups();
            }
        }
    }

    @Override
    protected void initView() {
        // Binds the annotated views first, because everything below uses them. It then tints the
        // status bar, publishes the instance and gives the back and confirm buttons
        // ActivityClickListener wrappers around this activity.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        instance = this;
        app = (IDaoweiApplication) getApplication();

        tvBack.setVisibility(View.VISIBLE);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvConfirm.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar, the checklist row and every dynamic field button. A field button is
        // found by looking up the view id in buttons, which is keyed by field id, so a field
        // view's id has to equal its field id.
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.guarantee_add_ll_table:
                //选择检查表
                Intent it = new Intent(context, TableListActivity.class);
                // Opens the checklist list with flag 8, restricted to the node's table id and
                // titled with the node's ext. The pick returns as REQUEST_TABLE.
                it.putExtra("flag", 8);
                it.putExtra("tid", nodeInfo.other_obj.tableId);
                it.putExtra("name", nodeInfo.ext);
                startActivityForResult(it, REQUEST_TABLE);
                break;
            case R.id.include_topbar_tv_right_button:
                // Nothing happens unless validateForm passes. A task whose node needs a group
                // choice or any follow-up step goes to GuaranteeAddTaskNextActivity with the node
                // and its ids, with mode travelling as the type extra. A task without follow-ups,
                // and any table form, is posted at once by submit.
                if (validateForm()) {
                    if (type == 0) {
                        if (TextUtils.isEmpty(nodeInfo.other_obj.needGroup) || ",".equals(nodeInfo.other_obj.needGroup)) {
                            if (nodeInfo.needAllot != null || nodeInfo.allinone.needInvalidUser != null || nodeInfo.is_relate_customer == 1 || nodeInfo.is_relate_project == 1) {
                                Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                                intent.putExtra("flag", 7);
                                intent.putExtra("bean", nodeInfo);
                                intent.putExtra("procedure_id", procedureId);
                                intent.putExtra("data_id", dataId);
                                intent.putExtra("log_id", logId);
                                intent.putExtra("type", mode);
                                context.startActivity(intent);
                            } else {
                                //没有后续信息，直接提交
                                submit();
                            }
                        } else {
                            //发起任务下一步
                            Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                            intent.putExtra("flag", 7);
                            intent.putExtra("bean", nodeInfo);
                            intent.putExtra("procedure_id", procedureId);
                            intent.putExtra("data_id", dataId);
                            intent.putExtra("log_id", logId);
                            intent.putExtra("type", mode);
                            context.startActivity(intent);
                        }
                    } else {
                        //表单提交
                        submit();
                    }
                }
                break;
            default:
                if (buttons.containsKey(v.getId())) {
                    DefinedBean mdb = definedFields.get(v.getId());
                    // This local type is the field's ftype, and it shadows the activity's type
                    // field for the rest of this case.
                    int type = mdb.getFtype();
                    Intent intent;
                    switch (type) {
                        case 5:
                        case 6:
                            // A data string beginning with source:kehu is overwritten on the bean
                            // with a fixed spec before the chooser opens. Split on ':', that spec
                            // gives customer_name,address as the show fields and customer_id as
                            // the returned field.
                            if(mdb.getData().startsWith("source:kehu")){
                                String dataString1="source:kehu:customer_name,address:customer_id";
                                mdb.setData(dataString1);
                            }
                            DefinedFieldViews.openDefinedChoice(mdb, 0, REQUEST_CHOICE, this, definedFields, fieldValues, null);
                            break;
                        case 7:
                            // Multi-choice fields open the same chooser with mode 8. The result
                            // comes back as REQUEST_MULTI_CHOICE, where the three selection maps
                            // are updated.
                            DefinedFieldViews.openDefinedChoice(mdb, 8, REQUEST_MULTI_CHOICE, this, definedFields, fieldValues, null);
                            break;
                        case 8:
                            // Date and time types 8 to 10 write straight into the button and
                            // fieldValues through a picker dialog, with no activity result
                            // involved.
                            DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), buttons, fieldValues);
                            break;
                        case 9:
                            DefinedFieldViews.pickTimeIntoButton(context, v.getId(), buttons, fieldValues);
                            break;
                        case 10:
                            DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), buttons, fieldValues);
                            break;
                        case 11:
                        case 12:
                            // 拍照/上传图片
                            intent = new Intent(context, DefinedAddPictrueActivity.class);
                            // Ftype 11 opens the picture screen with flag 0 and ftype 12 with flag
                            // 1. The field id travels with the request so the result can be
                            // matched to its button.
                            if (type == 11) {
                                intent.putExtra("flag", 0);
                            } else {
                                intent.putExtra("flag", 1);
                            }
                            intent.putExtra("field_id", v.getId());
                            startActivityForResult(intent, REQUEST_PICTURE);
                            break;
                        case 14:
                            // 上传附件
                            intent = new Intent(context, DefinedAddFileActivity.class);
                            intent.putExtra("field_id", v.getId());
                            startActivityForResult(intent, REQUEST_FILE);
                            break;
                        case 29:
                            //关联流程
                            intent = new Intent(context, GuaranteeProcessedActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("field_id", v.getId());
                            // For a linked-procedure field, the field's data is the procedure id
                            // whose records are listed. The chosen record returns as
                            // REQUEST_PROCEDURE.
                            intent.putExtra("procedure_id", mdb.getData());
                            intent.putExtra("procedureName", mdb.extMap.procedureName);
                            startActivityForResult(intent, REQUEST_PROCEDURE);
                            break;
                        case 32:
                            //地区
                            DefinedFieldViews.startSelectCityActivity(REQUEST_REGION, this, v.getId(), mdb.getTitle());
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only when the picker returned a data Intent. Any other case goes to
        // super.
        if (requestCode == REQUEST_PICTURE && data != null) {
            DefinedFieldViews.updateBitmapButtonState(data, 0, buttons, attachIds, app, 0);
        } else if (requestCode == REQUEST_CHOICE && data != null) {
            DefinedFieldViews.applyBundleResult(this, data, fieldValues, 2, null, buttons, null, null, null, null, null, null);
        } else if (requestCode == REQUEST_MULTI_CHOICE && data != null) {//多选返回
            DefinedFieldViews.applyMultiSelectResult(this, data, fieldValues, 2, null, buttons, null, null, null, null, null, selectedMap, fromSelectedMap, fromNameSelectedMap, null);
        } else if (requestCode == REQUEST_FILE && data != null) {
            // 上传附件
            DefinedFieldViews.setFileResult(data, 0, buttons, app, 0);
        } else if (requestCode == REQUEST_PROCEDURE && data != null) {
            //关联流程
            int field_id = data.getIntExtra("field_id", 0);
            String procedureName = data.getStringExtra("procedureName");
            buttons.get(field_id).setText(context.getString(R.string.selected) + " " + procedureName);
            fieldValues.put(field_id, data.getStringExtra("data_id"));
        } else if (requestCode == REQUEST_TABLE && data != null) {
            //选择检查表
            checkTableDataId = data.getStringExtra("did");
            fillTableSummary((List<DefinedBean>) data.getSerializableExtra("list"));
        } else if (requestCode == REQUEST_REGION && data != null) {
            //地区
            com.pelvelix.idaoweiv7.definedutil.DefineEditUtil.setAreaData(data, buttons, fieldValues);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The static instance is dropped first. Every bitmap reference in the pending list and the
        // per-field lists is nulled, and the files in attachIds are deleted.
        instance = null;
        for (UploadBitmapBean uploadBitmapBean : app.getPendingBitmaps()) {
            uploadBitmapBean.setBitmap(null);
        }
        FileUtils.deleteFiles(attachIds);
        for (Map.Entry<Integer, List<UploadBitmapBean>> mMap : app.getBitmapsById().entrySet()) {
            for (int i = 0; i < mMap.getValue().size(); i++) {
                mMap.getValue().get(i).setBitmap(null);
            }
        }
        // The shared application collections are emptied so a later form does not start with this
        // form's uploads, bitmaps, voices, files or defined-bitmap ids. The image loader's memory
        // cache is cleared as well.
        app.getPendingBitmaps().clear();// 回收集合内容
        app.getUploadPaths().clear();
        app.getBitmapsById().clear();// 回收集合内容
        app.getVoicesById().clear();
        app.getFilesById().clear();
        app.getDefinedBitmapIds().clear();
        ImageLoader.getInstance().clearMemoryCache();// 清除内存(避免内存泄露)
        super.onDestroy();
    }

    /**
     * 验证必填项
     *
     * @return 是否通过验证
     */
    private boolean validateForm() {
        // Checklist mode returns true because no form fields are edited on this screen. Otherwise
        // only mustFields are checked, against the text boxes and fieldValues.
        if (tableType != 1) {
            //判空
            return DefinedFieldViews.checkRequiredFields(context, 0, mustFields, app, editTexts, fieldValues,"",-1, 0);
        } else {
            return true;
        }
    }


    /**
     * 填充检查表
     *
     * @param list 数据集
     */
    private void fillTableSummary(List<DefinedBean> list) {
        // Removes the old rows first, so a new selection replaces the previous summary. A null
        // list leaves the summary empty.
        llTableContent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each row gets a 5-pixel top margin and the full width of the container.
        params.setMargins(0, 5, 0, 0);
        for (int i = 0; list != null && i < list.size(); i++) {
            DefinedBean mb = list.get(i);
            //添加字段
            if (!((mb.getFtype() == 11 || mb.getFtype() == 12 || mb.getFtype() == 13 || mb.getFtype() == 14 || mb.getFtype() == 33 || mb.getFtype() == 15 || mb.getFtype() == 16) && !(mb.getFtype() == 17 && mb.getHandle_type() == 2 && !TextUtils.isEmpty(mb.getData()) && mb.getData().startsWith("source:kehu")))) {
                // Four system fields fill the fixed header rows instead of the list, and reddot is
                // dropped. Every other field becomes one single-line row of the form title：value,
                // cut off with an ellipsis at the end.
                if ("defined_data_id".equals(mb.getEname())) {
                    tvTableId.setText(mb.getTitle() + "：" + mb.getValue());
                } else if ("defined_status".equals(mb.getEname())) {
                    tvTableStatus.setText(mb.getValue());
                } else if ("defined_create_date".equals(mb.getEname())) {
                    tvTableDate.setText(mb.getTitle() + "：" + mb.getValue());
                } else if ("defined_user_id".equals(mb.getEname())) {
                    tvTableUsername.setText(mb.getTitle() + "：" + mb.getValue());
                } else if (!"reddot".equals(mb.getEname())) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                    textView.setTextSize(14);
                    textView.setSingleLine(true);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(mb.getTitle() + "：" + mb.getValue());
                    llTableContent.addView(textView, params);
                }
            }
        }
    }

    /**
     * 流程字段展示
     */
    private void loadProcedureFields() {
        // Loads the flat field list of a table (type 1), with the values stored for record logId
        // in procedure data dataId. Without a network connection only a toast is shown and the
        // form stays empty.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", logId);
            params.put("exid", tableId);
            params.put("procedureDataId", dataId);
            params.put("d_type", "16");
            // Asks for the fields together with their current values, in edit form, for a
            // procedure. renderFields relies on these values when type is 1.
            params.put("isGetValue", "1");
            params.put("isEdit", "1");
            params.put("isProcedure", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies kept by PersistentCookieStore are formatted into a header value with the
            // Apache browser-compatible spec and sent with the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeAddActivity.this);
                    super.onStart();
                }


                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // Once the response is handled, any requests still tied to this context are
                    // cancelled, and the progress dialog is dismissed.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject jsStr) {
                    // Only an HTTP 200 reply that JsonDataParser reports as OK is used. Each field
                    // is stored under its field id, so a repeated id keeps the later bean in the
                    // first position.
                    if (i == 200 && JsonDataParser.isResultOk(jsStr)) {
                        List<DefinedBean> list = JsonUtils.parseDataArray(jsStr, DefinedBean.class);
                        if (list.size() != 0) {
                            for (int j = 0; j < list.size(); j++) {
                                definedFields.put(list.get(j).getField_id(), list.get(j));
                            }
                            // Sorts each field into mustFields or optionalFields by ismust, then
                            // lets showMustFields render the whole set.
                            if (definedFields.size() != 0) {
                                tvConfirm.setVisibility(View.VISIBLE);
                                for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                                    if (entry.getValue().getIsmust() == 1) {
                                        mustFields.put(entry.getValue().getField_id(), entry.getValue());
                                    } else {
                                        optionalFields.put(entry.getValue().getField_id(), entry.getValue());
                                    }
                                }
                                showMustFields();
                            }
                        }
                    }
                    // The superclass handler runs after the form is built, whatever the outcome.
                    super.onSuccess(i, jsStr);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 流程分组字段展示
     */
    private void loadProcedureGroups() {
        // Grouped counterpart of loadProcedureFields. It sends the same parameters to the group
        // query URL.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("obj_id", logId);
            params.put("exid", tableId);
            params.put("procedureDataId", dataId);
            params.put("d_type", "16");
            params.put("isGetValue", "1");
            params.put("isEdit", "1");
            params.put("isProcedure", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupQueryUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject jsStr) {
                    if (i == 200 && JsonDataParser.isResultOk(jsStr)) {
                        // groups is replaced by the response. For each group a title row is added,
                        // then its fields are rendered straight after it in llMust.
                        groups = JsonUtils.parseDataArray(jsStr, DefinedGroupBean.class);
                        if (groups.size() != 0) {
                            ivMustLine.setVisibility(View.VISIBLE);
                            ivMustLine2.setVisibility(View.VISIBLE);
                            llMust.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                                TextView tv = new TextView(context);
                                tv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                                tv.setTextSize(15);
                                tv.setPadding(0, 30, 0, 15);
                                tv.setText(groups.get(groupIndex).title);
                                llMust.addView(tv, params);
                                //添加各分组
                                List<DefinedBean> groupFields = groups.get(groupIndex).fieldList;
                                // This local map shadows the activity's definedFields. Each field
                                // goes into both, so the activity map gathers all groups for
                                // clicks and submission while renderFields draws only this group.
                                // optionalFields is not filled in grouped mode.
                                Map<Integer, DefinedBean> definedFields = new LinkedHashMap<>();
                                for (int k = 0; k < groupFields.size(); k++) {
                                    GuaranteeAddActivity.this.definedFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    definedFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    if (groupFields.get(k).getIsmust() == 1) {
                                        mustFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    }
                                }
                                renderFields(definedFields, llMust);
                                // A 1-pixel line separates groups. The check skips it after the
                                // last group.
                                if (groupIndex != groups.size() - 1) {
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                    params1.setMargins(0, 0, 0, 0);
                                    TextView tv2 = new TextView(context);
                                    tv2.setBackgroundResource(R.color.line);
                                    llMust.addView(tv2, params1);
                                }
                            }
                            // After the views are added, the scroll view is brought back to the
                            // top.
                            nestedScrollView.scrollTo(0,0);
                            nestedScrollView.smoothScrollTo(0,0);
                        }
                    }
                    super.onSuccess(i, jsStr);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 创建点击提交
     */
    private void submit() {
        // Picks the endpoint. A new task (type 0, mode 0) goes to procedureAddUrl with the node
        // and procedure ids. An existing task (mode 1) goes to procedureSubmitUrl with the data
        // and log ids. A table (type 1) goes to procedureUpdateTableUrl with the table item id and
        // log id.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            String url;
            if (type == 0) {
                if (mode == 0) {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                    params.put("node_id", nodeInfo.node_id);
                    params.put("procedure_id", procedureId);
                } else {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                    params.put("data_id", dataId);
                    params.put("log_id", logId);
                }
            } else {
                url = ApiUrls.siteBaseUrl + ApiUrls.procedureUpdateTableUrl;
                params.put("item_id", tableId);
                params.put("log_id", logId);
            }
            // addFormParams adds the form content before the common client and token parameters
            // are appended.
            addFormParams(params);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject jsStr) {
                    // Any 200 reply shows the server's message. A reply that is not OK keeps the
                    // screen open so the user can correct the form and retry.
                    if (i == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(jsStr), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(jsStr)) {
                            // On success, result code 11 with isPost true is returned. In
                            // checklist mode it goes to TableListActivity's active instance, which
                            // is finished together with each tracked activity of the same
                            // component; otherwise it is set on this screen, which then finishes.
                            Intent intent1 = new Intent();
                            intent1.putExtra("isPost", true);
                            if (tableType == 1) {
                                if (TableListActivity.activeInstance != null) {
                                    TableListActivity.activeInstance.setResult(11, intent1);
                                    List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
                                    for (int i1 = 0; i1 < activities.size(); i1++) {
                                        if (TableListActivity.activeInstance.getComponentName().equals(activities.get(i1).getComponentName())) {
                                            activities.get(i1).finish();
                                        }
                                    }
                                    TableListActivity.activeInstance.finish();
                                }
                            } else {
                                setResult(11, intent1);
                            }
                            finish();
                        }
                    } else {
                        // A non-200 status shows the generic failure toast and leaves the screen
                        // open.
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(i, jsStr);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示上传字段
     */
    private void showMustFields() {
        // Renders every field in definedFields, must and optional alike, into llMust. It shows the
        // separator lines and scrolls to the top. Nothing happens when no fields were loaded.
        if (definedFields.size() != 0) {
            ivMustLine.setVisibility(View.VISIBLE);
            ivMustLine2.setVisibility(View.VISIBLE);
            llMust.setVisibility(View.VISIBLE);
            renderFields(definedFields, llMust);
            nestedScrollView.scrollTo(0,0);
            nestedScrollView.smoothScrollTo(0,0);
        }
    }

    /**
     * 表单项目分组
     */
    private void loadTableGroups() {
        // Grouped load for the form of a task's node, identified by the node's table id. Rendering
        // matches loadProcedureGroups.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exid", nodeInfo.other_obj.tableId);
            params.put("d_type", "16");
            params.put("procedureDataId", dataId);
            // In copy mode (addType 1) the request also asks for the values of the copied record
            // oldObjId, which renderFields then prefills. Otherwise only the field definitions are
            // requested, so a new task starts blank.
            if (addType == 1) {
                params.put("obj_id", oldObjId);
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
                params.put("isProcedure", "1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldGroupQueryUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject jsStr) {
                    if (i == 200 && JsonDataParser.isResultOk(jsStr)) {
                        groups = JsonUtils.parseDataArray(jsStr, DefinedGroupBean.class);
                        if (groups.size() != 0) {
                            ivMustLine.setVisibility(View.VISIBLE);
                            ivMustLine2.setVisibility(View.VISIBLE);
                            llMust.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                                TextView tv = new TextView(context);
                                tv.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                                tv.setTextSize(15);
                                tv.setPadding(0, 30, 0, 15);
                                tv.setText(groups.get(groupIndex).title);
                                llMust.addView(tv, params);
                                //添加各分组
                                List<DefinedBean> groupFields = groups.get(groupIndex).fieldList;
                                Map<Integer, DefinedBean> definedFields = new LinkedHashMap<>();
                                for (int k = 0; k < groupFields.size(); k++) {
                                    GuaranteeAddActivity.this.definedFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    definedFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    if (groupFields.get(k).getIsmust() == 1) {
                                        mustFields.put(groupFields.get(k).getField_id(), groupFields.get(k));
                                    }
                                }
                                renderFields(definedFields, llMust);
                                if (groupIndex != groups.size() - 1) {
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                    params1.setMargins(0, 0, 0, 0);
                                    TextView tv2 = new TextView(context);
                                    tv2.setBackgroundResource(R.color.line);
                                    llMust.addView(tv2, params1);
                                }
                            }
                            nestedScrollView.scrollTo(0,0);
                            nestedScrollView.smoothScrollTo(0,0);
                        }
                    }
                    super.onSuccess(i, jsStr);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 表单项目展示
     */
    private void loadTableFields() {
        // Flat counterpart of loadTableGroups, with the same copy-mode parameters. Fields are
        // split into must and optional by ismust before showMustFields renders them.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exid", nodeInfo.other_obj.tableId);
            params.put("d_type", "16");
            params.put("procedureDataId", dataId);
            if (addType == 1) {
                params.put("obj_id", oldObjId);
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
                params.put("isProcedure", "1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, GuaranteeAddActivity.this);
                    super.onStart();
                }


                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, JSONObject jsStr) {
                    if (i == 200 && JsonDataParser.isResultOk(jsStr)) {
                        List<DefinedBean> list = JsonUtils.parseDataArray(jsStr, DefinedBean.class);
                        for (int j = 0; j < list.size(); j++) {
                            definedFields.put(list.get(j).getField_id(), list.get(j));
                        }
                        if (definedFields.size() != 0) {
                            tvConfirm.setVisibility(View.VISIBLE);
                            for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                                if (entry.getValue().getIsmust() == 1) {
                                    mustFields.put(entry.getValue().getField_id(), entry.getValue());
                                } else {
                                    optionalFields.put(entry.getValue().getField_id(), entry.getValue());
                                }
                            }
                            showMustFields();
                        }
                    }
                    super.onSuccess(i, jsStr);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 渲染各字段
     *
     * @param definedFields 字段数据
     * @param linearLayout  字段展示的容器
     */
    private void renderFields(Map<Integer, DefinedBean> definedFields, LinearLayout linearLayout) {
        // 添加表单布局
        DefinedFieldViews.addFormViews(context, definedFields, linearLayout, editTexts, buttons, imageViews, textValues);
        // 设置表单数据
        for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
            // addFormViews, called above, creates and registers a view per field. This loop wires
            // the button fields and prefills values, but prefilling happens only when editing a
            // table (type 1) or copying a task (addType 1).
            DefinedBean mb = entry.getValue();
            int fType = mb.getFtype();
            int fieldId = mb.getField_id();
            switch (fType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    // Text types 1 to 4 always get the hint. Outside edit or copy, continue skips
                    // the prefill and leaves the box empty.
                    EditText editText = editTexts.get(fieldId);
                    editText.setHint(R.string.please_edit);
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                    if (type != 1 && addType != 1) {
                        continue;
                    }
                    editText.setText(JsonDataParser.getValueField(mb.getFieldData()));
                    break;
                case 5:
                case 6:
                    //客户
                    Button button = buttons.get(fieldId);
                    button.setOnClickListener(new ActivityClickListener(this));
                    if (type == 1 || addType == 1) {
                        // handle_type 1 stores plain text, which is both shown and sent.
                        if (mb.getHandle_type() == 1) {
                            buttons.get(fieldId).setText(JsonDataParser.getValueField(mb.getFieldData()));
                            fieldValues.put(fieldId, JsonDataParser.getValueField(mb.getFieldData()));
                        } else if (mb.getHandle_type() == 2 && mb.getData().startsWith("source")) {
                            String dataString = mb.getData();
                            String[] items = dataString.split(":");
                            String showFields = items[2];
                            String getFields = items[3];
                            String showField = showFields.contains(",") ? showFields.split(",")[0] : showFields;
                            List<Map<String, String>> records = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(mb.getFieldData()), showFields, getFields);
                            if (records != null && records.size() != 0) {
                                Map<String, String> record = records.get(0);
                                buttons.get(fieldId).setText(record.get(showField));
                                List<String> getFieldList = new ArrayList<>();
                                if (getFields.contains(",")) {
                                    getFieldList.addAll(Arrays.asList(getFields.split(",")));
                                } else {
                                    getFieldList.add(getFields);
                                }
                                StringBuilder str = new StringBuilder();
                                for (int k = 0; k < getFieldList.size(); k++) {
                                    str.append(record.get(getFieldList.get(k))).append(",");
                                }
                                // Cuts off the trailing comma left by the loop, so the id string
                                // "7," becomes "7".
                                String ids = str.substring(0, str.lastIndexOf(","));
                                fieldValues.put(fieldId, ids);
                            }
                        }
                    } else if (mb.getHandle_type() == 2 && !TextUtils.isEmpty(mb.getData()) && mb.getData().startsWith("source:kehu")) {
                        String visitedCustomers = mSharedPreferencesHelper.getString("visitcustomerdatacache");
                        if (!TextUtils.isEmpty(visitedCustomers)) {
                            //说明有最近拜访过的客户
                            String[] visitedCustomer = visitedCustomers.split("!!!!");
                            Map<String, String> customer = new HashMap<>();
                            for (String value : visitedCustomer) {
                                if (value.split("=").length == 2) {
                                    customer.put(value.split("=")[0], value.split("=")[1]);
                                }
                            }
                            // Example: customer_name=A!!!!customer_id=7 shows A and stores 7.
                            // Returned fields missing from the cache are skipped, and when none is
                            // present the field stays unset.
                            String showFields = mb.getData().split(":")[2];
                            String getFields = mb.getData().split(":")[3];
                            List<String> getFieldList = new ArrayList<>();
                            if (getFields.contains(",")) {
                                getFieldList.addAll(Arrays.asList(getFields.split(",")));
                            } else {
                                getFieldList.add(getFields);
                            }
                            String title = showFields.contains(",") ? showFields.split(",")[0] : showFields;
                            String titleContent = customer.get(title);
                            StringBuffer ids = new StringBuffer();
                            for (int i1 = 0; i1 < getFieldList.size(); i1++) {
                                if (customer.containsKey(getFieldList.get(i1))) {
                                    ids.append(customer.get(getFieldList.get(i1)) + ",");
                                }
                            }
                            if (!TextUtils.isEmpty(ids)) {
                                fieldValues.put(fieldId, ids.substring(0, ids.lastIndexOf(",")));
                                buttons.get(fieldId).setText(titleContent);
                            }
                        }
                    }
                    break;
                case 7:
                    Button buttonChoice = buttons.get(fieldId);
                    buttonChoice.setOnClickListener(new ActivityClickListener(this));
                    if (type == 1 || addType == 1) {
                        // The stored text is both shown and sent. Split on ';', it seeds
                        // selectedMap, so the value "a;b" preselects a and b in the chooser.
                        if (mb.getHandle_type() == 1) {
                            String value = JsonDataParser.getValueField(mb.getFieldData());
                            buttons.get(fieldId).setText(value);
                            fieldValues.put(fieldId, value);
                            if (!TextUtils.isEmpty(value)) {
                                ArrayList<String> selectedList = new ArrayList<>();
                                if (value.contains(";")) {
                                    Collections.addAll(selectedList, value.split(";"));
                                } else {
                                    selectedList.add(value);
                                }
                                setSelectedMap(fieldId, selectedList);
                            }
                        } else if (mb.getHandle_type() == 2 && mb.getData().startsWith("source")) {
                            // Each stored record becomes one entry: its returned fields joined by
                            // commas, with its show field as the entry's name. Both lists are
                            // stored even when they are empty.
                            String dataString = mb.getData();
                            String[] items = dataString.split(":");
                            String showFields = items[2];
                            String getFields = items[3];
                            String showField = showFields.contains(",") ? showFields.split(",")[0] : showFields;
                            List<String> getFieldList = new ArrayList<>();
                            if (getFields.contains(",")) {
                                getFieldList.addAll(Arrays.asList(getFields.split(",")));
                            } else {
                                getFieldList.add(getFields);
                            }
                            List<Map<String, String>> records = JsonDataParser.parseJsonRecords(JsonDataParser.getValueField(mb.getFieldData()), showFields, getFields);
                            ArrayList<String> fromselected = new ArrayList<>();
                            ArrayList<String> fromnameselected = new ArrayList<>();
                            for (int k = 0; records != null && k < records.size(); k++) {
                                Map<String, String> record = records.get(k);
                                StringBuilder fields = new StringBuilder();
                                for (int j = 0; j < getFieldList.size(); j++) {
                                    fields.append(record.get(getFieldList.get(j))).append(",");
                                }
                                String fieldIds = fields.substring(0, fields.lastIndexOf(","));
                                fromselected.add(fieldIds);
                                fromnameselected.add(record.get(showField));
                            }
                            setFromselectedMap(fieldId, fromselected);
                            setFromnameselectedMap(fieldId, fromnameselected);
                            // The button shows the names joined by commas, and the value joins the
                            // entries with semicolons. Example: records (3, X) and (5, Y) show
                            // "X,Y" and send "3;5".
                            if (fromselected.size() != 0) {
                                StringBuilder fields = new StringBuilder();
                                for (int j = 0; j < fromnameselected.size(); j++) {
                                    fields.append(fromnameselected.get(j)).append(",");
                                }
                                String showName = fields.substring(0, fields.lastIndexOf(","));

                                StringBuilder ids = new StringBuilder();
                                for (int k1 = 0; k1 < fromselected.size(); k1++) {
                                    ids.append(fromselected.get(k1)).append(";");
                                }
                                String fieldIds = ids.substring(0, ids.lastIndexOf(";"));
                                buttons.get(fieldId).setText(showName);
                                fieldValues.put(fieldId, fieldIds);

                            }
                        }
                    }
                    break;
                case 8:
                case 9:
                case 10:
                    Button dateButton = buttons.get(fieldId);
                    dateButton.setOnClickListener(new ActivityClickListener(this));
                    // Date and time values are shown and sent exactly as stored.
                    if (type == 1 || addType == 1) {
                        buttons.get(fieldId).setText(JsonDataParser.getValueField(mb.getFieldData()));
                        fieldValues.put(fieldId, JsonDataParser.getValueField(mb.getFieldData()));
                    }
                    break;
                case 12:
                    // 图片
                    Button buttonPicture = buttons.get(fieldId);
                    buttonPicture.setOnClickListener(new ActivityClickListener(this));
                    // Existing images are registered with the application object under the field
                    // id, as beans that carry only their attach ids, and the button reads as
                    // added.
                    if (type == 1 || addType == 1) {
                        List<AttachFileBean> fileLists = JsonUtils.parseNamedListFromString(mb.getFieldData(), "value", AttachFileBean.class);
                        List<UploadBitmapBean> beans = new ArrayList<>();
                        List<String> temps = new ArrayList<>();
                        for (int j = 0; fileLists != null && j < fileLists.size(); j++) {
                            AttachFileBean bean = fileLists.get(j);
                            beans.add(new UploadBitmapBean(bean.getAttach_id(), null));
                            temps.add(bean.getAttach_id());
                        }
                        if (beans.size() != 0) {
                            app.putImageAttachIds(fieldId, temps);
                            app.putBitmaps(fieldId, beans);
                            buttonPicture.setText(R.string.added);
                        }
                    }
                    break;
                case 14:
                    // 上传附件
                    Button buttonFile = buttons.get(fieldId);
                    buttonFile.setOnClickListener(new ActivityClickListener(this));
                    // Existing attachments are registered the same way, keeping each file's attach
                    // id, name and size, and the button reads as added.
                    if (type == 1 || addType == 1) {
                        List<AttachFileBean> fileLists = JsonUtils.parseNamedListFromString(mb.getFieldData(), "value", AttachFileBean.class);
                        List<UploadFileBean> beans = new ArrayList<>();
                        List<String> temps = new ArrayList<>();
                        for (int j = 0; fileLists != null && j < fileLists.size(); j++) {
                            AttachFileBean bean = fileLists.get(j);
                            File file = new File("http");
                            beans.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), file));
                            temps.add(bean.getAttach_id());
                        }
                        if (beans.size() != 0) {
                            app.putFileAttachIds(fieldId, temps);
                            app.putFiles(fieldId, beans);
                            buttonFile.setText(R.string.added);
                        }
                    }
                    break;
                case 29:
                    //关联流程
                    Button button1 = buttons.get(fieldId);
                    button1.setOnClickListener(new ActivityClickListener(this));
                    // A stored linked procedure shows the procedure name from extMap and keeps the
                    // stored value to send.
                    if (type == 1 || addType == 1) {
                        String value = JsonDataParser.getValueField(mb.getFieldData());
                        if (!TextUtils.isEmpty(value)) {
                            buttons.get(fieldId).setText(context.getString(R.string.selected) + " " + mb.extMap.procedureName);
                            fieldValues.put(fieldId, value);
                        }
                    }
                    break;
                case 32:
                    //地区
                    Button buttonRegin = buttons.get(fieldId);
                    buttonRegin.setOnClickListener(new ActivityClickListener(this));
                    // The button shows the stored value, but fieldValues gets what parseExt
                    // extracts from the field data, so the displayed and sent values can differ.
                    if (type == 1 || addType == 1) {
                        String value = JsonDataParser.getValueField(mb.getFieldData());
                        if (!TextUtils.isEmpty(value)) {
                            buttons.get(fieldId).setText(value);
                            fieldValues.put(fieldId, JsonDataParser.parseExt(mb.getFieldData()));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 新建 or 编辑通用
     *
     * @param params 请求参数
     */
    public void addFormParams(RequestParams params) {
        // tableType is sent for tasks only. Checklist mode sends just the node's table id and the
        // chosen record id, and skips all field data.
        if (type == 0) {
            params.put("tableType", String.valueOf(tableType));
        }
        if (tableType == 1) {
            //检查表
            params.put("tid", nodeInfo.other_obj.tableId);
            params.put("checkTableDataId", checkTableDataId);
        } else {
            //自定义项目
            Map<Integer, List<UploadFileBean>> fileMaps = app.getFilesById();
            Map<Integer, List<String>> tmpFileMaps = app.getDefinedFileIds();
            Map<Integer, List<UploadBitmapBean>> imageMaps = app.getBitmapsById();
            Map<Integer, List<String>> tmpImageMaps = app.getDefinedBitmapIds();
            StringBuilder attachIds = new StringBuilder();
            for (Map.Entry<Integer, DefinedBean> mEntry : definedFields.entrySet()) {
                DefinedBean mb = mEntry.getValue();
                int fieldId = mb.getField_id();
                if (mb.getFtype() == 11 || mb.getFtype() == 12) {
                    // 拍照/选择照片
                    if (imageMaps != null && imageMaps.size() != 0) {
                        List<UploadBitmapBean> mList = imageMaps.get(fieldId);
                        // Copying the list stops the removals below from changing the
                        // application's map. Example for field 5: known ids [a, b, c] and beans
                        // [a, new, c] keep a and c, upload defined_field_5_1, and send 5_dels=b.
                        List<String> tmpList = tmpImageMaps.get(fieldId) == null ? null : new ArrayList<>(tmpImageMaps.get(fieldId));
                        if (mList != null && mList.size() != 0) {
                            for (int j = 0; j < mList.size(); j++) {
                                UploadBitmapBean bitmapBean = mList.get(j);
                                if (tmpList != null && tmpList.contains(bitmapBean.getId())) {
                                    tmpList.remove(bitmapBean.getId());
                                    attachIds.append(bitmapBean.getId()).append(",");
                                } else {
                                    Bitmap bitmap = bitmapBean.getBitmap();
                                    if (bitmap != null) {
                                        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                                        // The upload is named with the current time in
                                        // milliseconds and a .jpg extension. The index is the
                                        // bean's position in the list, so kept beans leave gaps in
                                        // the numbering.
                                        params.put("defined_field_" + fieldId + "_" + (j), new ByteArrayInputStream(outStream.toByteArray()), System.currentTimeMillis() + ".jpg");
                                    }
                                }
                            }
                            StringBuffer ids = new StringBuffer();
                            for (int j = 0; tmpList != null && j < tmpList.size(); j++) {
                                ids.append(tmpList.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(ids.toString())) {
                                params.put(fieldId + "_dels", ids.substring(0, ids.lastIndexOf(",")));
                            }
                        } else if (tmpList != null && tmpList.size() != 0) {
                            StringBuffer tmpIds = new StringBuffer();
                            for (int j = 0; j < tmpList.size(); j++) {
                                tmpIds.append(tmpList.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(tmpIds.toString())) {
                                params.put(fieldId + "_dels", tmpIds.substring(0, tmpIds.lastIndexOf(",")));
                            }
                        }
                    } else {
                        // When the application holds no image beans at all, each known id of this
                        // field is sent for deletion.
                        List<String> imageList = tmpImageMaps.get(fieldId);
                        if (imageList != null && imageList.size() != 0) {
                            StringBuffer ids = new StringBuffer();
                            for (int j = 0; imageList != null && j < imageList.size(); j++) {
                                ids.append(imageList.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(ids.toString())) {
                                params.put(fieldId + "_dels", ids.substring(0, ids.lastIndexOf(",")));
                            }
                        }
                    }
                } else if (mb.getFtype() == 14) {
                    // 选择文件
                    if (fileMaps != null && fileMaps.size() != 0) {
                        List<UploadFileBean> mList = fileMaps.get(fieldId);
                        List<String> tmpList = tmpFileMaps.get(fieldId) == null ? null : new ArrayList<>(tmpFileMaps.get(fieldId));
                        if (mList != null && mList.size() != 0) {
                            for (int i = 0; i < mList.size(); i++) {
                                UploadFileBean fileBean = mList.get(i);
                                if (tmpList != null && tmpList.contains(fileBean.getId())) {
                                    tmpList.remove(fileBean.getId());
                                    attachIds.append(fileBean.getId()).append(",");
                                } else {
                                    File file = fileBean.getFile();
                                    try {
                                        FileInputStream fileInputStream = new FileInputStream(file);
                                        params.put("defined_field_" + fieldId + "_" + (i), fileInputStream, file.getName());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            StringBuffer ids = new StringBuffer();
                            for (int j = 0; tmpList != null && j < tmpList.size(); j++) {
                                ids.append(tmpList.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(ids.toString())) {
                                params.put(fieldId + "_dels", ids.substring(0, ids.lastIndexOf(",")));
                            }
                        } else if (tmpList != null && tmpList.size() != 0) {
                            StringBuffer tmpIds = new StringBuffer();
                            for (int j = 0; j < tmpList.size(); j++) {
                                tmpIds.append(tmpList.get(j)).append(",");
                            }
                            if (!TextUtils.isEmpty(tmpIds.toString())) {
                                params.put(fieldId + "_dels", tmpIds.substring(0, tmpIds.lastIndexOf(",")));
                            }
                        }
                    } else {
                        // When the application holds no file beans at all, every known file id of
                        // this field is sent for deletion. No ids means no _dels parameter.
                        List<String> fileList = tmpFileMaps.get(fieldId);
                        StringBuffer ids = new StringBuffer();
                        for (int j = 0; fileList != null && j < fileList.size(); j++) {
                            ids.append(fileList.get(j)).append(",");
                        }
                        if (!TextUtils.isEmpty(ids.toString())) {
                            params.put(fieldId + "_dels", ids.substring(0, ids.lastIndexOf(",")));
                        }
                    }
                }
            }
            // copy_attach_ids is sent only for a task with mode 1 and addType 1, and only when at
            // least one id was kept. The trailing comma is trimmed first.
            if (!TextUtils.isEmpty(attachIds.toString()) && type == 0 && mode == 1 && addType == 1) {
                //任务复制模式下提交保留的附件id
                params.put("copy_attach_ids", attachIds.substring(0, attachIds.lastIndexOf(",")));
            }
            try {
                // Builds defined_fields as a JSON array of {field_id, value} objects, with field
                // ids as strings. It lists every fieldValues entry first, then each text box with
                // its trimmed text, e.g.
                // [{"field_id":"5","value":"3;5"},{"field_id":"7","value":"note"}]. A JSON error
                // sends an empty string instead.
                JSONArray array = new JSONArray();
                if (fieldValues != null && fieldValues.size() != 0) {
                    for (Map.Entry<Integer, String> entry : fieldValues.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("field_id", String.valueOf(entry.getKey()));
                        object.put("value", entry.getValue());
                        array.put(object);
                    }
                }
                if (editTexts != null && editTexts.size() != 0) {
                    for (Map.Entry<Integer, EditText> entry : editTexts.entrySet()) {
                        JSONObject object = new JSONObject();
                        object.put("field_id", String.valueOf(entry.getKey()));
                        object.put("value", entry.getValue().getText().toString().trim());
                        array.put(object);
                    }
                }
                params.put("defined_fields", array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                params.put("defined_fields", "");
            }
        }
    }

}
