/*
 * Drives the form used to create a sales chance, edit an existing one, restore one from a saved
 * draft, or fill one as a workflow task step; the integer "flag" extra read in initData picks the
 * mode. The fixed inputs (name, amount, customer, two dates, stage, type) are filled from the
 * intent. Once a type id is known, a chain of requests runs: loadTaskNodes in workflow mode only,
 * then loadDefinedFields, then loadFieldSettings. Their responses build the server-defined rows
 * and the configurable fixed rows through fillDefinedFields and fillFixedFields. Picker screens
 * started from onClick report back through onActivityResult, which stores ids in value maps and
 * names in button labels. submit packs the values with putFormParams into one multipart POST,
 * while goBack can instead write them as a pipe-separated draft record through saveDraft.
 */
package com.pelvelix.idaoweiv7.activity.sales;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.customer.SelectLocationActivity;
import com.pelvelix.idaoweiv7.activity.customer.CustomerFieldSpec;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeAddTaskNextActivity;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeNodeInfoBean;
import com.pelvelix.idaoweiv7.activity.guarantee.GuaranteeTaskNodeBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.market.MarketCompleteItemBean;
import com.pelvelix.idaoweiv7.activity.market.SelectCompleteActivity;
import com.pelvelix.idaoweiv7.activity.visit.CheckCustomerContactActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddFileActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddPictrueActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedAddVoiceActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.definedutil.DefinedFieldViews;
import com.pelvelix.idaoweiv7.definedutil.ChanceFieldNames;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 商机添加或编辑界面
 */
public class SalesChanceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮、提交按钮
     */
    private TextView backView, rightButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 必填项行
     */
    private TextView mustLineView;
    /**
     * 非必填项显示区域
     */
    private LinearLayout optionalSection;
    /**
     * 商机名称
     */
    private EditText nameEdit;
    /**
     * 机会金额
     */
    private EditText amountEdit;
    /**
     * 客户名称
     */
    private TextView customerView;
    /**
     * 发现日期
     */
    private TextView findTimeView;
    /**
     * 签单日期
     */
    private TextView signTimeView;
    /**
     * 机会阶段
     */
    private TextView stageView;
    /**
     * 商机类型
     */
    private TextView typeView;
    /**
     * 客户行
     */
    private LinearLayout customerRow;
    /**
     * 发现日期行
     */
    private LinearLayout findTimeRow;
    /**
     * 签单日期行
     */
    private LinearLayout signTimeRow;
    /**
     * 商机阶段行
     */
    private LinearLayout stageRow;
    /**
     * 商机类型行
     */
    private LinearLayout typeRow;
    /**
     * 非必填项线
     */
    private TextView noMustLineView;
    /**
     * 必填项容器
     */
    private LinearLayout mustContainer;
    /**
     * 非必填项容器
     */
    private LinearLayout optionalContainer;
    /**
     * 打开模式
     */
    private int mode;
    /**
     * 工作流程类型
     */
    private int type;
    /**
     * 全局变量
     */
    private IDaoweiApplication app;
    /**
     * 外部传递的商机信息
     */
    private SalesChanceInfoBean chanceInfo;
    /**
     * 外部传递的线索ID
     */
    private String clueId;
    /**
     * 外部传递的草稿信息
     */
    private String[] dataParts, formParts;
    /**
     * 工作流程接口信息
     */
    private GuaranteeNodeInfoBean guaranteeNodeInfo;
    /**
     * 工作流程id
     */
    private String procedureId;
    /**
     * 工作流程的任务id
     */
    private String dataId;
    /**
     * 工作流程的日志id
     */
    private String logId;
    /**
     * 工作流程的表单信息集
     */
    private List<GuaranteeTaskNodeBean> taskNodes = new ArrayList<>();
    /**
     * 选择阶段请求码
     */
    private final int stageRequestCode = 11;
    /**
     * 选择来源请求码
     */
    private final int sourceRequestCode = 12;
    /**
     * 选择客户请求码
     */
    private final int customerRequestCode = 13;
    /**
     * 选择类型请求码
     */
    private final int typeRequestCode = 14;
    /**
     * 选择竞争对手请求码
     */
    private final int opponentRequestCode = 15;
    /**
     * 选择联系人请求码
     */
    private final int contactRequestCode = 16;
    /**
     * 选择附件请求码
     */
    private final int attachmentRequestCode = 17;
    /**
     * 添加照片请求码
     */
    private final int pictureRequestCode = 18;
    /**
     * 添加录音请求码
     */
    private final int voiceRequestCode = 19;
    /**
     * 选择下拉框请求码
     */
    private final int selectRequestCode = 20;
    /**
     * 多选单选下拉框请求码
     */
    private final int multiSelectRequestCode = 21;
    /**
     * 定位请求码
     */
    private final int locationRequestCode = 22;
    /**
     * 添加附件请求码
     */
    private final int fileRequestCode = 23;
    /**
     * 选择树状数据请求码
     */
    private final int treeRequestCode = 24;
    /**
     * 选择Map数据请求码
     */
    private final int mapRequestCode = 25;
    /**
     * 选择竞争对手集
     */
    private List<MarketCompleteItemBean> opponents;
    /**
     * 选择联系人ID集
     */
    private ArrayList<String> contactIds;
    /**
     * 选择联系人姓名集
     */
    private ArrayList<String> contactNames;
    /**
     * 附件图片集
     */
    private List<UploadBitmapBean> pictures;
    /**
     * 选择附件文件路径
     */
    private List<String> attachmentFilePaths;
    /**
     * 附件文件集、视频集
     */
    private List<UploadFileBean> uploadFiles, movies;
    /**
     * 附件录音集
     */
    private List<UploadVoiceBean> voices;
    /**
     * 删除的图片集
     */
    private List<String> bitmapDeleteIds;
    /**
     * 删除的录音集
     */
    private List<String> voiceDeleteIds;
    /**
     * 删除的文件集
     */
    private List<String> fileDeleteIds;
    /**
     * 删除的影像集
     */
    private List<String> movieDeleteIds;
    /**
     * 树状数据值Map集合
     */
    private Map<Integer, Map<String, List<Object>>> treeFieldValues;
    /**
     * Map数据值集合
     */
    private Map<Integer, Map<String, Object>> mapFieldValues;

    /**
     * 定义字段集合
     */
    private Map<Integer, DefinedBean> definedFields;
    /**
     * 定义字段必填项集合
     */
    private Map<Integer, DefinedBean> mustDefinedFields;
    /**
     * 定义字段选填项集合
     */
    private Map<Integer, DefinedBean> optionalDefinedFields;
    /**
     * 固定字段必填项名称集合
     */
    private List<String> mustFieldNames;
    /**
     * 固定字段非必填项名称集合
     */
    private List<String> optionalFieldNames;
    /**
     * 固定字段隐藏项名称集合
     */
    private List<String> hiddenFieldNames;
    /**
     * 定义字段的编辑框集合
     */
    private Map<Integer, EditText> definedEditTexts;
    /**
     * 固定字段的编辑框集合
     */
    private Map<String, EditText> fixedEditTexts;
    /**
     * 定义字段的按钮集合
     */
    private Map<Integer, Button> definedButtons;
    /**
     * 定义字段的图片控件集合
     */
    private Map<Integer, ImageView> imageViewsByFieldId;
    /**
     * 固定字段的按钮集合
     */
    private Map<String, Button> fixedButtons;
    /**
     * 定义字段的图片路径集合
     */
    private Map<Integer, String> definedImagePaths;
    /**
     * 固定字段的值集合
     */
    private Map<String, String> fixedValues;
    /**
     * 定义字段的值集合
     */
    private Map<Integer, String> definedValues;
    /**
     * 勾选框的值集合
     */
    private Map<Integer, ArrayList<String>> selectedIds;
    /**
     * 下拉多选框的值集合
     */
    private Map<Integer, ArrayList<String>> fromSelectedIds;
    /**
     * 下拉多选框的名称集集合
     */
    private Map<Integer, ArrayList<String>> fromSelectedNames;
    /**
     * 选择的商机类型ID
     */
    private String chanceTypeId;
    /**
     * 选择的阶段ID
     */
    private String stageId;
    /**
     * 客户选择的ID
     */
    private String customerId;
    /**
     * 加载为草稿时源商机类型ID
     */
    private String originalTypeId = "";
    /**
     * 返回时保存草稿提示框
     */
    private Dialog discardDialog;

    /**
     * Supplies the layout whose view ids initView looks up; every id used in initView and onClick
     * must exist in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_chance_add;
    }

    /**
     * Creates every collection the screen uses, then branches on the "flag" extra. 1 edits the
     * record passed as "bean", 2 adds a record from the clue passed as "bean", 3 restores a draft
     * passed as "data", 4 fills a workflow step, and any other value, including the default 0,
     * shows an empty add form. It sets text on titleView, nameEdit and the other views, so
     * initView must have assigned them before this runs. The collections must exist before the
     * branches, because the loaders started from the branches write into them when their responses
     * arrive.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void initData() {
        // Kept in a static field so that submit's success handler can finish the screen through
        // it; onDestroy sets it back to null.
        currentInstance = this;
        // The application object holds attachment lists and per-field attachment maps that the
        // attachment and defined-field picker screens also read and write. This screen reads them,
        // replaces its own lists with them, and clears them on a type change and in onDestroy.
        app = (IDaoweiApplication) getApplication();
        // These lists hold the fixed attachment row's content and selections; in edit mode
        // fillFixedFields also fills them from the record.
        opponents = new ArrayList<>();
        contactIds = new ArrayList<>();
        contactNames = new ArrayList<>();
        pictures = new ArrayList<>();
        attachmentFilePaths = new ArrayList<>();
        uploadFiles = new ArrayList<>();
        movies = new ArrayList<>();
        voices = new ArrayList<>();
        // The four delete lists start empty. In edit mode they receive the ids of the record's
        // server attachments, and putAttachments later removes the ids that are still attached.
        bitmapDeleteIds = new ArrayList<>();
        voiceDeleteIds = new ArrayList<>();
        fileDeleteIds = new ArrayList<>();
        movieDeleteIds = new ArrayList<>();
        // Results of the pickers started for ftype 26 and ftype 27, keyed by field id; onClick
        // hands them back to DefinedFieldViews when the same picker opens again.
        treeFieldValues = new HashMap<>();
        mapFieldValues = new HashMap<>();

        // Linked maps keep the order in which the server returned the fields, and
        // fillDefinedFields adds rows in that order.
        definedFields = new LinkedHashMap<>();
        mustDefinedFields = new LinkedHashMap<>();
        optionalDefinedFields = new LinkedHashMap<>();

        // Filled by loadFieldSettings from the server's field settings and appended to, never
        // reset there. This is why the type change branch clears them before it loads again.
        mustFieldNames = new ArrayList<>();
        optionalFieldNames = new ArrayList<>();
        hiddenFieldNames = new ArrayList<>();

        // View registries keyed by defined field id or by fixed field name. DefinedFieldViews
        // fills them while it builds rows. onClick uses them to tell which kind of row was tapped,
        // and putFormParams and saveDraft read values from them.
        definedEditTexts = new HashMap<>();
        fixedEditTexts = new HashMap<>();
        definedButtons = new HashMap<>();
        imageViewsByFieldId = new HashMap<>();
        fixedButtons = new HashMap<>();
        definedImagePaths = new HashMap<>();

        // The submitted ids are kept here, apart from the button labels shown to the user; a
        // button can show names while its map entry holds the matching ids.
        fixedValues = new HashMap<>();
        definedValues = new HashMap<>();
        // Selection state of the choice rows, per field id. It is set by the draft and edit
        // prefill in fillDefinedFields and passed to DefinedFieldViews in onActivityResult.
        selectedIds = new HashMap<>();
        fromSelectedIds = new HashMap<>();
        fromSelectedNames = new HashMap<>();

        Intent intent = getIntent();
        // A missing "flag" extra gives 0, which matches no branch below and falls through to the
        // plain add form.
        mode = intent.getIntExtra("flag", 0);
        // Edit mode. The intent must carry the existing record as "bean", with a customer, because
        // its fields are read at once. The fixed inputs are filled from the record, and the
        // defined fields are requested with their stored values.
        if (mode == 1) {
            titleView.setText(R.string.sales_chance_motify_title);
            chanceInfo = (SalesChanceInfoBean) intent.getSerializableExtra("bean");
            nameEdit.setText(chanceInfo.title);
            amountEdit.setText(chanceInfo.sale_amount);
            CommonCustomerBean customer = chanceInfo.c_customer;
            // The customer id is kept for submission and for the contact picker; the view shows
            // only the customer name.
            customerId = customer.customer_id;
            customerView.setText(customer.customer_name);
            findTimeView.setText(chanceInfo.chance_time);
            signTimeView.setText(chanceInfo.sign_date);
            // stageId and chanceTypeId keep the ids that are submitted, while the two views show
            // the names.
            stageId = chanceInfo.sale_stage;
            stageView.setText(chanceInfo.stageName);
            chanceTypeId = chanceInfo.chance_type;
            typeView.setText(chanceInfo.chanceTypeName);
            // chanceTypeId still equals the record's chance_type here, which is the condition
            // fillDefinedFields and fillFixedFields check before they prefill from the record.
            // After the user picks another type the rows load empty.
            loadDefinedFields();
        } else if (mode == 2) {
            titleView.setText(R.string.sales_chance_add_title);
            clueId = ((SalesClueInfoBean) intent.getSerializableExtra("bean")).clue_id;
        } else if (mode == 3) {
            titleView.setText(R.string.sales_chance_add_title);
            // Mode 3 receives a record written by saveDraft. Part 3 holds the form as key=value
            // entries joined by '&'. Typed text may hold '|', '&' or '=': the form runs up to the
            // four attachment parts at the end, entries are split only before a key that saveDraft
            // writes, and each at its first '='.
            dataParts = AppUtils.splitDraft(intent.getStringExtra("data"), 4);
            // A worked case: the form part "name=A&B&amount=5" splits only before "amount=", which
            // gives "name=A&B" and "amount=5". splitDraft is asked for the four leading parts, so
            // dataParts[3] is the form and anything after it holds the attachment paths.
            formParts = dataParts[3].split("&(?=(name|amount|customer_id|findtime|signtime|stage|typeid|edit|normaledit|value|normalvalue|imagevalue|bitmap|file|voice)=)");
            for (String formPart : formParts) {
                // An entry without any '=' yields a single piece and is ignored by the length
                // check.
                String[] contentPart = formPart.split("=", 2);
                if (contentPart.length == 2) {
                    // Only the fixed inputs are restored here. The edit, value, bitmap, voice,
                    // file and other entries are decoded later from formParts by fillDefinedFields
                    // and fillFixedFields, once their rows exist.
                    if ("name".equals(contentPart[0])) {
                        nameEdit.setText(contentPart[1]);
                    } else if ("amount".equals(contentPart[0])) {
                        amountEdit.setText(contentPart[1]);
                    } else if ("customer_id".equals(contentPart[0])) {
                        // customer_id, stage and typeid were saved as id,name. For "12,North
                        // Store", index 0 gives the id 12 and index 1 gives the label North Store.
                        customerId = contentPart[1].split(",")[0];
                        customerView.setText(contentPart[1].split(",")[1]);
                    } else if ("findtime".equals(contentPart[0])) {
                        findTimeView.setText(contentPart[1]);
                    } else if ("signtime".equals(contentPart[0])) {
                        signTimeView.setText(contentPart[1]);
                    } else if ("stage".equals(contentPart[0])) {
                        stageId = contentPart[1].split(",")[0];
                        stageView.setText(contentPart[1].split(",")[1]);
                    } else if ("typeid".equals(contentPart[0])) {
                        // originalTypeId remembers the draft's type. fillDefinedFields and
                        // fillFixedFields restore saved rows only while chanceTypeId still equals
                        // it, so after another type is picked those rows start empty.
                        originalTypeId = contentPart[1].split(",")[0];
                        chanceTypeId = contentPart[1].split(",")[0];
                        typeView.setText(contentPart[1].split(",")[1]);
                    }
                }
            }
            // The defined-field request is keyed by the type id, so a draft saved before any type
            // was chosen loads no rows until the user picks a type.
            if (!TextUtils.isEmpty(chanceTypeId)) {
                loadDefinedFields();
            }
        } else if (mode == 4) {
            // Workflow mode. The node description, procedure, log and data ids come from the
            // intent and are later sent by submit or passed on to the next-step screen.
            titleView.setText(R.string.sales_chance_add_title);
            // With type 1, loadTaskNodes sends dataId. In submit, type 0 selects the workflow add
            // endpoint and any other value selects the workflow submit endpoint.
            type = intent.getIntExtra("type", 0);
            guaranteeNodeInfo = (GuaranteeNodeInfoBean) intent.getSerializableExtra("bean");
            procedureId = intent.getStringExtra("procedure_id");
            logId = getIntent().getStringExtra("log_id");
            dataId = getIntent().getStringExtra("data_id");
            // && binds tighter than ||, so a needGroup that is neither empty nor a lone comma
            // counts as one condition. Allotment, invalid-user handling, a related customer or a
            // related project count as the others. onClick repeats this test: when it holds, the
            // button reads "next step" and the tap opens GuaranteeAddTaskNextActivity instead of
            // submitting.
            if ((!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup))
                    && (!",".equals(guaranteeNodeInfo.other_obj.needGroup))
                    || guaranteeNodeInfo.needAllot != null || guaranteeNodeInfo.allinone.needInvalidUser != null
                    || guaranteeNodeInfo.is_relate_customer == 1 || guaranteeNodeInfo.is_relate_project == 1) {
                rightButton.setText(R.string.next_step);
            }
            // Task entries of type 1 address the fixed inputs by name. Preset 2 entries carry a
            // display value and sometimes an id. Other entries carry their value in
            // exts.fielddata.
            if (guaranteeNodeInfo.other_obj.task.size() != 0) {
                for (int i = 0; i < guaranteeNodeInfo.other_obj.task.size(); i++) {
                    if (guaranteeNodeInfo.other_obj.task.get(i).type == 1) {
                        if (guaranteeNodeInfo.other_obj.task.get(i).preset == 2) {
                            // Names not listed in a switch are ignored; type 2 entries for defined
                            // fields are matched later in fillDefinedFields against taskNodes.
                            switch (guaranteeNodeInfo.other_obj.task.get(i).name) {
                                case "title":
                                    nameEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    break;
                                case "customerid":
                                    customerView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    // A preset customer or stage entry supplies both the label and
                                    // the id that is submitted.
                                    customerId = guaranteeNodeInfo.other_obj.task.get(i).id;
                                    break;
                                case "amount":
                                    amountEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    break;
                                case "time":
                                    findTimeView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    break;
                                case "sign_date":
                                    signTimeView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    break;
                                case "stage":
                                    stageView.setText(guaranteeNodeInfo.other_obj.task.get(i).value);
                                    stageId = guaranteeNodeInfo.other_obj.task.get(i).id;
                                    break;
                            }
                        } else {
                            switch (guaranteeNodeInfo.other_obj.task.get(i).name) {
                                case "title":
                                    nameEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                    break;
                                case "customerid":
                                    // A non-preset customer entry has only an id. The view
                                    // therefore shows a generic "chosen" label, and the id becomes
                                    // customerId only when the value is not empty.
                                    if (!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue())) {
                                        customerView.setText(R.string.choiced);
                                        customerId = guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue();
                                    }
                                    break;
                                case "amount":
                                    amountEdit.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                    break;
                                case "time":
                                    findTimeView.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                    break;
                                case "sign_date":
                                    signTimeView.setText(guaranteeNodeInfo.other_obj.task.get(i).exts.fielddata.getValue());
                                    break;
                            }
                        }
                    }
                }
            }
        } else {
            // Plain add form. Every field starts empty, and defined rows appear only after a type
            // is chosen.
            titleView.setText(R.string.sales_chance_add_title);
        }
    }

    /**
     * Looks up every view in the layout and wires the top bar and the fixed rows to an
     * ActivityClickListener built on this activity, whose onClick handles these ids. initData
     * reads these fields, so this method must run first.
     */
    @Override
    protected void initView() {
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tints the system bar area with the list title color.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findViewById(R.id.sales_chance_add_et_name);
        amountEdit = (EditText) findViewById(R.id.sales_chance_add_et_amount);
        customerView = (TextView) findViewById(R.id.sales_chance_add_tv_customer);
        findTimeView = (TextView) findViewById(R.id.sales_chance_add_tv_findtime);
        signTimeView = (TextView) findViewById(R.id.sales_chance_add_tv_signtime);
        stageView = (TextView) findViewById(R.id.sales_chance_add_tv_stage);
        typeView = (TextView) findViewById(R.id.sales_chance_add_tv_type);
        mustLineView = (TextView) findViewById(R.id.sales_chance_add_tv_must_line);
        noMustLineView = (TextView) findViewById(R.id.sales_chance_add_tv_nomust_line);
        customerRow = (LinearLayout) findViewById(R.id.sales_chance_add_ll_customer);
        findTimeRow = (LinearLayout) findViewById(R.id.sales_chance_add_ll_findtime);
        signTimeRow = (LinearLayout) findViewById(R.id.sales_chance_add_ll_signtime);
        stageRow = (LinearLayout) findViewById(R.id.sales_chance_add_ll_stage);
        typeRow = (LinearLayout) findViewById(R.id.sales_chance_add_ll_type);
        mustContainer = (LinearLayout) findViewById(R.id.sales_chance_add_ll_must);
        optionalSection = (LinearLayout) findViewById(R.id.sales_chance_add_ll_nomust_show);
        optionalContainer = (LinearLayout) findViewById(R.id.sales_chance_add_ll_nomust);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sales_chance_add_sv);
        // The scroll view takes focus before its children and requests focus on every touch. A
        // touch on an empty part of the form therefore moves focus out of the active edit box.
        // Returning false lets the touch go on to scroll.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((v, event) -> {
            v.requestFocusFromTouch();
            return false;
        });

        // Default label for the right button. initData may change it to "next step" in workflow
        // mode, which works because this method runs first.
        rightButton.setText(R.string.post);

        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        // The same listener type is used for every tappable view, so all taps arrive in onClick
        // and are told apart there by view id.
        backView.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        rightButton.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        customerRow.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        findTimeRow.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        signTimeRow.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        stageRow.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
        typeRow.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
    }

    /**
     * 获取删除的附件ID集合
     *
     * @return 以逗号分隔的ID
     */
    public String getDeleteIds() {
        // Joins the four delete lists with commas, in picture, voice, file, movie order, and drops
        // the final comma. For example, pictures [a] and files [b, c] give "a,b,c"; when all four
        // lists are empty the result is an empty string. It is called after putAttachments has
        // removed the ids still attached, so the result lists the server attachments the user
        // removed.
        StringBuffer deleteIdsSb = new StringBuffer();
        for (int i = 0; i < bitmapDeleteIds.size(); i++) {
            deleteIdsSb.append(bitmapDeleteIds.get(i));
            deleteIdsSb.append(",");
        }
        for (int i = 0; i < voiceDeleteIds.size(); i++) {
            deleteIdsSb.append(voiceDeleteIds.get(i));
            deleteIdsSb.append(",");
        }
        for (int i = 0; i < fileDeleteIds.size(); i++) {
            deleteIdsSb.append(fileDeleteIds.get(i));
            deleteIdsSb.append(",");
        }
        for (int i = 0; i < movieDeleteIds.size(); i++) {
            deleteIdsSb.append(movieDeleteIds.get(i));
            deleteIdsSb.append(",");
        }
        // The last comma is the separator added after the final id, so cutting there leaves no
        // trailing comma.
        if (!TextUtils.isEmpty(deleteIdsSb.toString())) {
            return deleteIdsSb.substring(0, deleteIdsSb.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * 添加附件上传参数
     *
     * @param params 参数
     * @param prefix 前缀
     */
    public void putAttachments(RequestParams params, String prefix) {
        // 上传图片文件
        for (int i = 0; i < pictures.size(); i++) {
            // Each attachment list mixes server attachments with local files. A server
            // attachment's id is also in the matching delete list while it is still attached. Such
            // an id is removed from the delete list and nothing is uploaded for it. Any other
            // entry is opened and put as a multipart part named prefix + attachment_b, _f, _m or
            // _v + its list index, so part names can skip indexes. Example: pictures [s1,
            // /sdcard/x.jpg] with delete list [s1, s2] upload x.jpg as attachment_b1 and leave
            // [s2] for getDeleteIds.
            UploadBitmapBean bitmapBean = pictures.get(i);
            if (!bitmapDeleteIds.contains(bitmapBean.getId())) {
                // For pictures the id is the local path, so the file is opened from it directly.
                File file = new File(bitmapBean.getId());
                // A picture whose path no longer exists is skipped and sends no part.
                if (file.exists()) {
                    try {
                        // If the stream cannot be opened, the error is only logged and that part
                        // is left out of the request.
                        FileInputStream fis = new FileInputStream(file);
                        params.put(prefix + "attachment_b" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Removing the id here is what turns the delete list into the set of removed
                // attachments. putFormParams saves copies first and puts them back afterwards.
                bitmapDeleteIds.remove(bitmapBean.getId());
            }
        }
        // 上传附件
        for (int i = 0; i < uploadFiles.size(); i++) {
            UploadFileBean uploadFileBean = uploadFiles.get(i);
            if (!fileDeleteIds.contains(uploadFileBean.getId())) {
                try {
                    // Files and movies are opened from their File object rather than from the id.
                    File file = uploadFileBean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put(prefix + "attachment_f" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A kept server file: its id leaves fileDeleteIds, so it is not reported as
                // deleted, and nothing is uploaded for it.
                fileDeleteIds.remove(uploadFileBean.getId());
            }
        }
        // 上传视频
        for (int i = 0; i < movies.size(); i++) {
            UploadFileBean uploadFileBean = movies.get(i);
            if (!movieDeleteIds.contains(uploadFileBean.getId())) {
                try {
                    File file = uploadFileBean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put(prefix + "attachment_m" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieDeleteIds.remove(uploadFileBean.getId());
            }
        }
        // 上传录音
        for (int i = 0; i < voices.size(); i++) {
            UploadVoiceBean voiceBean = voices.get(i);
            if (!voiceDeleteIds.contains(voiceBean.getId())) {
                try {
                    // Voices, like pictures, use the id as the local path.
                    File file = new File(voiceBean.getId());
                    FileInputStream fis = new FileInputStream(file);
                    params.put(prefix + "attachment_v" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceDeleteIds.remove(voiceBean.getId());
            }
        }
    }

    /**
     * One handler for the top bar, the draft dialog buttons, the fixed rows and every row built at
     * runtime. A defined row is recognised by looking up the tapped view id in definedButtons and
     * definedFields, so each defined button's view id must equal the field id it is stored under.
     * Fixed buttons are recognised by their tag, which must be the field name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Draft dialog "cancel": close the dialog and leave without saving anything.
            case R.id.dialog_notice_cancle:
                discardDialog.cancel();
                finish();
                break;
            case R.id.dialog_notice_confirm:
                // Draft dialog "confirm": saveDraft writes the record and then finishes the screen
                // itself.
                discardDialog.cancel();
                saveDraft();
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // The button is disabled first so that a second tap cannot start another send.
                // Each path below that starts no request enables it again, and submit's onFinish
                // enables it after a request.
                rightButton.setEnabled(false);
                if (checkInput()) {
                    // In workflow mode the same condition as in initData decides between moving on
                    // and submitting. The next-step screen gets the node, ids and type and is left
                    // to finish the step, and this screen stays open.
                    if (mode == 4) {
                        if ((!TextUtils.isEmpty(guaranteeNodeInfo.other_obj.needGroup))
                                && (!",".equals(guaranteeNodeInfo.other_obj.needGroup))
                                || guaranteeNodeInfo.needAllot != null || guaranteeNodeInfo.allinone.needInvalidUser != null
                                || guaranteeNodeInfo.is_relate_customer == 1 || guaranteeNodeInfo.is_relate_project == 1) {
                            Intent intent = new Intent(context, GuaranteeAddTaskNextActivity.class);
                            intent.putExtra("flag", 0);
                            intent.putExtra("bean", guaranteeNodeInfo);
                            intent.putExtra("procedure_id", procedureId);
                            intent.putExtra("data_id", dataId);
                            intent.putExtra("log_id", logId);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                            rightButton.setEnabled(true);
                        } else {
                            submit();
                        }
                    } else {
                        submit();
                    }
                } else {
                    rightButton.setEnabled(true);
                }
                break;
            case R.id.sales_chance_add_ll_customer:
                // Customer picker. Its result arrives under customerRequestCode with the
                // customerID and customerName extras.
                Intent intent = new Intent(context, VisitCustomerListActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, customerRequestCode);
                break;
            case R.id.sales_chance_add_ll_findtime:
                // The date dialog always opens at the current time, whatever the row shows. The
                // formatted pick goes straight into the view text, which checkInput, putFormParams
                // and saveDraft read.
                YmdPickerDialog ymdDialog1 = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdDialog1.setDateSetListener((view, time) -> findTimeView.setText(AppUtils.formatDate(time)));
                ymdDialog1.show();
                break;
            case R.id.sales_chance_add_ll_signtime:
                YmdPickerDialog ymdDialog2 = new YmdPickerDialog(context, System.currentTimeMillis());
                ymdDialog2.setDateSetListener((view, time) -> signTimeView.setText(AppUtils.formatDate(time)));
                ymdDialog2.show();
                break;
            case R.id.sales_chance_add_ll_stage:
                // SelectStatusActivity serves both the stage and the type pickers; the flag extra
                // selects the list, and both return cs_id and cs_name.
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, stageRequestCode);
                break;
            case R.id.sales_chance_add_ll_type:
                intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 36);
                startActivityForResult(intent, typeRequestCode);
                break;
            default:
                // Dynamic rows. The field's ftype chooses the action, and the view id doubles as
                // the field id passed to every helper and picker.
                if (definedButtons.containsKey(v.getId())) {
                    DefinedBean definedBean = definedFields.get(v.getId());
                    int ftype = definedBean.getFtype();
                    // ftypes 8, 9 and 10 pick a value in place, and the helper writes both the
                    // button label and the definedValues entry.
                    if (ftype == 9) {
                        DefinedFieldViews.pickTimeIntoButton(context, v.getId(), definedButtons, definedValues);
                    } else if (ftype == 8) {
                        DefinedFieldViews.pickMonthDayIntoButton(context, v.getId(), definedButtons, definedValues);
                    } else if (ftype == 10) {
                        DefinedFieldViews.pickDateTimeIntoButton(context, v.getId(), definedButtons, definedValues);
                    } else if (ftype == 11 || ftype == 12) {
                        // ftypes 11 and 12 share one picture screen, told apart by flag 0 or 1.
                        // The field id travels in the intent so the result can be filed under that
                        // field.
                        intent = new Intent(context, DefinedAddPictrueActivity.class);
                        if (ftype == 11) {
                            intent.putExtra("flag", 0);
                        } else {
                            intent.putExtra("flag", 1);
                        }
                        intent.putExtra("field_id", v.getId());
                        intent.putExtra("isLocation", true);
                        startActivityForResult(intent, pictureRequestCode);
                    } else if (ftype == 13) {
                        intent = new Intent(context, DefinedAddVoiceActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, voiceRequestCode);
                    } else if (ftype == 14) {
                        intent = new Intent(context, DefinedAddFileActivity.class);
                        intent.putExtra("field_id", v.getId());
                        startActivityForResult(intent, fileRequestCode);
                    } else if (ftype == 5 || ftype == 6) {
                        // ftypes 5 and 6 open the choice screen in mode 0 under selectRequestCode,
                        // and ftype 7 opens it in mode 4 under multiSelectRequestCode.
                        // onActivityResult handles the two codes with different helpers.
                        DefinedFieldViews.openDefinedChoice(definedBean, 0, selectRequestCode,
                                this, definedFields, definedValues, null);
                    } else if (ftype == 7) {
                        DefinedFieldViews.openDefinedChoice(definedBean, 4, multiSelectRequestCode,
                                this, definedFields, definedValues, null);
                    } else if (ftype == 18) {
                        // The location picker opens only when every permission in the location,
                        // phone and storage group is granted; otherwise a hint is shown. The
                        // current value goes along as latlng and the field id as id.
                        if (EasyPermissions.hasPermissions(context, PermissionUtils.locationPhoneStoragePermissions)) {
                            Intent checkInIntent = new Intent(context, SelectLocationActivity.class);
                            checkInIntent.putExtra("flag", 1);
                            checkInIntent.putExtra("latlng", definedValues.get(v.getId()));
                            checkInIntent.putExtra("id", v.getId());
                            startActivityForResult(checkInIntent, locationRequestCode);
                        } else {
                            ToastCompat.makeToast(context, R.string.permission_location_denied_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if (ftype == 26) {
                        // Person and department pickers get the field id, its title and the maps
                        // of earlier picks for all fields.
                        DefinedFieldViews.startCheckPersonActivity(treeRequestCode, this, v.getId(), definedBean.getTitle(), treeFieldValues);
                    } else if (ftype == 27) {
                        DefinedFieldViews.startCheckDepart(mapRequestCode, this, v.getId(), definedBean.getTitle(), mapFieldValues);
                    }
                } else if (imageViewsByFieldId.containsKey(v.getId())) {
                    DefinedFieldViews.openImagePreview(context, definedImagePaths, v.getId());
                } else if (fixedButtons.containsKey(v.getTag())) {
                    // The tag is the fixed field name; only the four names below open a picker,
                    // and other fixed rows are edit boxes.
                    String tag = ((String) v.getTag());
                    if ("contacts_ids".equals(tag)) {
                        // Contacts belong to a customer, so one must be chosen first. The current
                        // selections go along as the cidlist and cnamelist extras.
                        if (!TextUtils.isEmpty(customerId)) {
                            intent = new Intent(context, CheckCustomerContactActivity.class);
                            intent.putExtra("customer_id", customerId);
                            intent.putExtra("flag", 1);
                            intent.putStringArrayListExtra("cidlist", contactIds);
                            intent.putStringArrayListExtra("cnamelist", contactNames);
                            startActivityForResult(intent, contactRequestCode);
                        } else {
                            ToastCompat.makeToast(context, R.string.order_add_receiving_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else if ("opponent".equals(tag)) {
                        intent = new Intent(context, SelectCompleteActivity.class);
                        // The current opponent list is passed whole, and the picker returns the
                        // new full list.
                        intent.putExtra("list", (Serializable) opponents);
                        startActivityForResult(intent, opponentRequestCode);
                    } else if ("chance_source".equals(tag)) {
                        intent = new Intent(context, SelectStatusActivity.class);
                        intent.putExtra("flag", 6);
                        startActivityForResult(intent, sourceRequestCode);
                    } else if ("attachment".equals(tag)) {
                        // The attachment screen works on the application's shared lists, and
                        // onActivityResult reads them back from there.
                        intent = new Intent(context, SelectFileActivity.class);
                        intent.putExtra("flag", 14);
                        intent.putExtra("isLocation", true);
                        startActivityForResult(intent, attachmentRequestCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same draft prompt as the back button in the top bar.
        goBack();
    }

    /**
     * Releases everything the form put into the application's shared attachment state. Bitmaps are
     * set to null before the lists are cleared, so no decoded image stays referenced from the
     * application after the screen closes.
     */
    @Override
    protected void onDestroy() {
        // Cleared so the static field no longer points at this destroyed screen.
        currentInstance = null;
        // 清空数据
        for (UploadBitmapBean bean : app.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).setBitmap(null);
            }
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        app.getBitmapsById().clear();
        app.getVoicesById().clear();
        app.getFilesById().clear();
        app.getDefinedBitmapIds().clear();
        app.getDefinedVoiceIds().clear();
        app.getDefinedFileIds().clear();
        // Also empties the image loader's memory cache after the attachment bitmaps are released.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Selection state of the choice rows. fillDefinedFields stores through these setters when it
     * prefills from a record, a draft or a task, and the maps behind them go to DefinedFieldViews
     * in onActivityResult.
     */
    public void setSelectedMap(int index, ArrayList<String> selectList) {
        selectedIds.put(index, selectList);
    }

    public void setFromselectedMap(int index, ArrayList<String> selectList) {
        fromSelectedIds.put(index, selectList);
    }

    public void setFromnameselectedMap(int index, ArrayList<String> selectList) {
        fromSelectedNames.put(index, selectList);
    }

    /**
     * These getters return null for a field that has no stored selection.
     */
    public ArrayList<String> getSelectedList(int index) {
        return selectedIds.get(index);
    }

    public ArrayList<String> getFromselectedList(int index) {
        return fromSelectedIds.get(index);
    }

    public ArrayList<String> getFromnameselectedList(int index) {
        return fromSelectedNames.get(index);
    }

    /**
     * Each picker result is handled only when data is non-null; resultCode is never checked. A
     * handled request code with null data, and any other code, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == customerRequestCode && data != null) {
            // The first customer choice only sets the id and the name.
            if (TextUtils.isEmpty(customerId)) {
                customerId = data.getStringExtra("customerID");
                customerView.setText(data.getStringExtra("customerName"));
            } else if (!customerId.equals(data.getStringExtra("customerID"))) {
                customerId = data.getStringExtra("customerID");
                customerView.setText(data.getStringExtra("customerName"));
                contactIds.clear();
                contactNames.clear();
                if (fixedButtons.containsKey("contacts_ids")) {
                    fixedButtons.get("contacts_ids").setText("");
                }
                if (fixedValues.containsKey("contacts_ids")) {
                    fixedValues.remove("contacts_ids");
                }
            }
        } else if (requestCode == stageRequestCode && data != null) {
            // Stage: the id is submitted and the name is shown.
            stageId = data.getStringExtra("cs_id");
            stageView.setText(data.getStringExtra("cs_name"));
        } else if (requestCode == typeRequestCode && data != null) {
            // The first type choice only loads the rows for that type. In workflow mode the task
            // entries are fetched first, and their onFinish continues with the defined fields.
            if (TextUtils.isEmpty(chanceTypeId)) {
                chanceTypeId = data.getStringExtra("cs_id");
                typeView.setText(data.getStringExtra("cs_name"));
                if (mode == 4) {
                    loadTaskNodes();
                } else {
                    loadDefinedFields();
                }
            } else if (!data.getStringExtra("cs_id").equals(chanceTypeId)) {
                chanceTypeId = data.getStringExtra("cs_id");
                typeView.setText(data.getStringExtra("cs_name"));
                mustContainer.removeAllViews();
                optionalContainer.removeAllViews();
                opponents.clear();
                contactIds.clear();
                contactNames.clear();
                pictures.clear();
                uploadFiles.clear();
                voices.clear();
                movies.clear();
                bitmapDeleteIds.clear();
                voiceDeleteIds.clear();
                fileDeleteIds.clear();
                movieDeleteIds.clear();
                definedFields.clear();
                mustDefinedFields.clear();
                optionalDefinedFields.clear();
                mustFieldNames.clear();
                optionalFieldNames.clear();
                hiddenFieldNames.clear();
                definedEditTexts.clear();
                definedButtons.clear();
                definedImagePaths.clear();
                imageViewsByFieldId.clear();
                fixedEditTexts.clear();
                fixedButtons.clear();
                fixedValues.clear();
                definedValues.clear();
                selectedIds.clear();
                fromSelectedIds.clear();
                fromSelectedNames.clear();
                // The paths in attachmentFilePaths go to FileUtils.deleteFiles before the list is
                // cleared.
                FileUtils.deleteFiles(attachmentFilePaths);
                // The shared bitmaps are released in the same way as in onDestroy, so no images
                // from the old type's attachments stay referenced.
                for (UploadBitmapBean bean : app.getPendingBitmaps()) {
                    bean.setBitmap(null);
                }
                for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        entry.getValue().get(i).setBitmap(null);
                    }
                }
                app.getPendingBitmaps().clear();
                app.getUploadPaths().clear();
                app.getUploadFiles().clear();
                app.getUploadVoices().clear();
                app.getPendingFiles().clear();
                app.getBitmapsById().clear();
                app.getVoicesById().clear();
                app.getFilesById().clear();
                app.getDefinedBitmapIds().clear();
                app.getDefinedVoiceIds().clear();
                app.getDefinedFileIds().clear();
                attachmentFilePaths.clear();
                // The containers are hidden again; showFixedFields and showDefinedFields make them
                // visible when the new type has rows.
                mustContainer.setVisibility(View.GONE);
                optionalSection.setVisibility(View.GONE);
                mustLineView.setVisibility(View.GONE);
                if (mode == 4) {
                    loadTaskNodes();
                } else {
                    loadDefinedFields();
                }
            }
        } else if (requestCode == sourceRequestCode && data != null) {
            // Source: the id goes into fixedValues for submission and the name onto the button.
            // The picker is opened only from that button, so fixedButtons already holds it.
            fixedValues.put("chance_source", data.getStringExtra("cs_id"));
            fixedButtons.get("chance_source").setText(data.getStringExtra("cs_name"));
        } else if (requestCode == opponentRequestCode && data != null) {
            // The returned list replaces the selection and is kept so it can be passed to the
            // picker next time. Names and ids are joined with commas in the same order, so two
            // items give, for example, ids "3,8" and names "Rival A,Rival B".
            opponents = (List<MarketCompleteItemBean>) data.getSerializableExtra("list");
            StringBuffer opponentNamesSb = new StringBuffer();
            StringBuffer opponentIdsSb = new StringBuffer();
            for (int i = 0; i < opponents.size(); i++) {
                if (i != 0) {
                    opponentNamesSb.append(",");
                    opponentNamesSb.append(opponents.get(i).title);
                    opponentIdsSb.append(",");
                    opponentIdsSb.append(opponents.get(i).opponent_id);
                } else {
                    opponentNamesSb.append(opponents.get(i).title);
                    opponentIdsSb.append(opponents.get(i).opponent_id);
                }
            }
            fixedValues.put("opponent", opponentIdsSb.toString());
            fixedButtons.get("opponent").setText(opponentNamesSb.toString());
        } else if (requestCode == contactRequestCode && data != null) {
            // Contacts come back as parallel id and name lists, which replace the lists passed to
            // the picker. They are joined with commas: ids for submission, names for the label.
            contactIds = data.getExtras().getStringArrayList("cidlist");
            contactNames = data.getExtras().getStringArrayList("cnamelist");
            StringBuffer contactNamesSb = new StringBuffer();
            StringBuffer contactIdsSb = new StringBuffer();
            for (int i = 0; i < contactNames.size(); i++) {
                if (i > 0) {
                    contactNamesSb.append(",");
                    contactNamesSb.append(contactNames.get(i));
                } else {
                    contactNamesSb.append(contactNames.get(i));
                }
            }
            for (int i = 0; i < contactIds.size(); i++) {
                if (i > 0) {
                    contactIdsSb.append(",");
                    contactIdsSb.append(contactIds.get(i));
                } else {
                    contactIdsSb.append(contactIds.get(i));
                }
            }
            fixedValues.put("contacts_ids", contactIdsSb.toString());
            fixedButtons.get("contacts_ids").setText(contactNamesSb.toString());
        } else if (requestCode == attachmentRequestCode && data != null) {
            // The attachment screen edits the application's lists, so this screen adopts those
            // list objects rather than copies. Later changes made there are seen here too. The
            // label shows the four counts.
            pictures = app.getPendingBitmaps();
            attachmentFilePaths = app.getUploadPaths();
            uploadFiles = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();
            fixedButtons.get("attachment").setText(
                    pictures.size() + context.getString(R.string.upload_pic_count) + "，"
                            + voices.size() + context.getString(R.string.upload_voice_count) + "，"
                            + movies.size() + context.getString(R.string.upload_movie_count) + "，"
                            + uploadFiles.size() + context.getString(R.string.upload_file_count));
        } else if (requestCode == pictureRequestCode && data != null) {
            // Results for attachment fields go to helpers that mark the field's button and record
            // the files under that field in the application maps.
            DefinedFieldViews.updateBitmapButtonState(data, 0, definedButtons, attachmentFilePaths, app, 0);
        } else if (requestCode == voiceRequestCode && data != null) {
            DefinedFieldViews.updateVoiceButtonState(data, 0, definedButtons, attachmentFilePaths, app, 0);
        } else if (requestCode == fileRequestCode && data != null) {
            DefinedFieldViews.setFileResult(data, 0, definedButtons, app, 0);
        } else if (requestCode == locationRequestCode && data != null) {
            // Location results set the field's button and its definedValues entry.
            DefinedFieldViews.applyLocationSelection(data, definedButtons, definedValues);
        } else if (requestCode == selectRequestCode && data != null) {
            // Single choice results from selectRequestCode update definedValues and the field's
            // button.
            DefinedFieldViews.applyBundleResult(SalesChanceAddActivity.this, data, definedValues,
                    2, null, definedButtons, null, null,
                    null, null, null, null);
        } else if (requestCode == multiSelectRequestCode && data != null) {
            // Multiple choice results also update the three selection maps, so the choice screen
            // can show the same selection when it reopens.
            DefinedFieldViews.applyMultiSelectResult(SalesChanceAddActivity.this, data, definedValues,
                    2, null, definedButtons, null, null,
                    null, null, null, selectedIds,
                    fromSelectedIds, fromSelectedNames, null);
        } else if (requestCode == treeRequestCode && data != null) {
            // Person and department results update the button, the submitted value and the
            // per-field picker map.
            DefinedFieldViews
                    .handlePersonSelectResult(data, definedButtons, definedValues, treeFieldValues);
        } else if (requestCode == mapRequestCode && data != null) {
            DefinedFieldViews
                    .applyMenuTreeSelection(data, definedButtons, definedValues, mapFieldValues);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 工作流程模式获取表单内容
     */
    private void loadTaskNodes() {
        // Workflow mode only. Fetches the node's stored form entries for the chosen type into
        // taskNodes, and its onFinish continues with loadDefinedFields. fillDefinedFields and
        // fillFixedFields read taskNodes when they prefill, so this request must come first in the
        // chain. When the response is not ok, taskNodes keeps its earlier content. Without a
        // network the chain stops here with a hint.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exId", chanceTypeId);
            params.put("nodeId", guaranteeNodeInfo.node_id);
            // With type 1 the existing task's data id is sent as well.
            if (type == 1) {
                params.put("dataId", dataId);
            }
            // os, ver, productid and a token made of the stored token followed by modelid are sent
            // with every request from this screen.
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into a header with
            // browser-compatible rules and passed to the POST.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldsByTypeUrl, cookieSpecBase
                            .formatCookies(new PersistentCookieStore(context)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if ((statusCode == 200)
                                    && (JsonDataParser.isResultOk(response))) {
                                // The data array is parsed into task entries; names of type 2
                                // entries must be numeric field ids, because fillDefinedFields
                                // parses them with Integer.parseInt.
                                taskNodes = JsonUtils.parseDataArray(response,
                                        GuaranteeTaskNodeBean.class);
                            }

                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            // The progress dialog opened here stays up through loadDefinedFields,
                            // which opens none in workflow mode, and is closed in
                            // loadFieldSettings' onFinish.
                            AppUtils.showDialog(mProgressDialog, SalesChanceAddActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // The next request is started from onFinish, so the defined fields are
                            // requested after this one completes.
                            loadDefinedFields();
                            super.onFinish();
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取字段设置信息
     */
    private void loadFieldSettings() {
        // Last step of the loading chain. It asks which fixed fields are required, hidden or
        // optional for this type. Entries of type "1" go to mustFieldNames, "2" to
        // hiddenFieldNames and "3" to optionalFieldNames. An empty list makes every name in
        // ChanceFieldNames optional. Only an ok response builds the fixed rows. onFinish closes
        // the progress dialog and cancels the outstanding requests of this context.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exid", chanceTypeId);
            params.put("type", "0");
            params.put("d_type", "4");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldSettingListUrl, cookieSpecBase
                            .formatCookies(new PersistentCookieStore(context)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if ((statusCode == 200)
                                    && (JsonDataParser.isResultOk(response))) {
                                // The lists are appended to here, so a second load without
                                // clearing them first would list names twice.
                                List<CustomerFieldSpec> fieldSpecBeans = JsonUtils.parseDataArray(response, CustomerFieldSpec.class);
                                if (fieldSpecBeans.size() != 0) {
                                    for (int i = 0; i < fieldSpecBeans.size(); i++) {
                                        if ("1".equals(fieldSpecBeans.get(i).type)) {
                                            mustFieldNames.add(fieldSpecBeans.get(i).field_name);
                                        } else if ("2".equals(fieldSpecBeans.get(i).type)) {
                                            hiddenFieldNames.add(fieldSpecBeans.get(i).field_name);
                                        } else if ("3".equals(fieldSpecBeans.get(i).type)) {
                                            optionalFieldNames.add(fieldSpecBeans.get(i).field_name);
                                        }
                                    }
                                } else {
                                    // Replaces the list object rather than filling it; the earlier
                                    // list is dropped.
                                    optionalFieldNames = new ChanceFieldNames().getFieldNames();
                                }
                                // The fixed rows are added after the defined rows.
                                // loadDefinedFields filled the same containers before it started
                                // this request, so in each container the fixed rows come after the
                                // defined ones.
                                showFixedFields();
                            }

                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            // Closes the dialog opened by loadDefinedFields or loadTaskNodes,
                            // because this is the end of the chain.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(SalesChanceAddActivity.this.context, true);
                            super.onFinish();
                        }

                    });
        } else {
            // Without a network the dialog opened earlier in the chain is still closed, and the
            // pending requests are cancelled.
            AppUtils.dismissDialog(mProgressDialog);
            mAsyncHttpClient.cancelRequests(context, true);
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取自定义字段
     */
    private void loadDefinedFields() {
        // Fetches the custom fields for the type. In edit mode the record id and the isGetValue
        // and isEdit flags are sent too, so each field's stored data comes back for prefilling.
        // Fields are keyed by field id in response order and split by ismust: 1 is required, any
        // other value optional. onFinish starts loadFieldSettings, also when no field came back.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("exid", chanceTypeId);
            params.put("d_type", "4");
            if (mode == 1) {
                params.put("obj_id", chanceInfo.chance_id);
                params.put("isGetValue", "1");
                params.put("isEdit", "1");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,
                    ApiUrls.siteBaseUrl + ApiUrls.fieldDefineListUrl, cookieSpecBase
                            .formatCookies(new PersistentCookieStore(context)
                                    .getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if ((statusCode == 200)
                                    && (JsonDataParser.isResultOk(response))) {
                                List<DefinedBean> definedBeans = JsonUtils.parseDataArray(response, DefinedBean.class);
                                for (int i = 0; i < definedBeans.size(); i++) {
                                    // A repeated field id replaces the earlier bean but keeps the
                                    // earlier position in the linked map.
                                    definedFields.put(definedBeans.get(i).getField_id(), definedBeans.get(i));
                                }
                                // With no fields the containers stay hidden, and only the fixed
                                // rows from loadFieldSettings may appear.
                                if (definedFields.size() != 0) {
                                    for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
                                        DefinedBean bean = entry.getValue();
                                        if (bean.getIsmust() == 1) {
                                            mustDefinedFields.put(bean.getField_id(), entry.getValue());
                                        } else {
                                            optionalDefinedFields.put(bean.getField_id(), entry.getValue());
                                        }
                                    }
                                    // Rows are built only from the response. Calling this again
                                    // without clearing the maps would keep the old beans and add
                                    // their rows a second time.
                                    showDefinedFields();
                                }
                            }

                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            // In workflow mode the dialog is already showing from loadTaskNodes,
                            // so it is not opened a second time.
                            if (mode != 4) {
                                AppUtils.showDialog(mProgressDialog, SalesChanceAddActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            // The fixed-field settings are requested next, so that their rows come
                            // after the defined rows.
                            loadFieldSettings();
                            super.onFinish();
                        }

                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载固定字段
     */
    private void showFixedFields() {
        // Required fixed rows go into mustContainer with mustLineView as divider, and optional
        // rows into optionalContainer with noMustLineView.
        if (mustFieldNames.size() != 0) {
            mustContainer.setVisibility(View.VISIBLE);
            fillFixedFields(mustFieldNames, mustContainer, mustLineView);
        }
        if (optionalFieldNames.size() != 0) {
            optionalSection.setVisibility(View.VISIBLE);
            fillFixedFields(optionalFieldNames, optionalContainer, noMustLineView);
        }
    }

    /**
     * 加载定义字段
     */
    private void showDefinedFields() {
        // mustLineView is made visible only here. With required fixed rows alone, fillFixedFields
        // gets the divider view but this method does not make it visible.
        if (mustDefinedFields.size() != 0) {
            mustContainer.setVisibility(View.VISIBLE);
            mustLineView.setVisibility(View.VISIBLE);
            fillDefinedFields(mustDefinedFields, mustContainer);
        }
        if (optionalDefinedFields.size() != 0) {
            optionalSection.setVisibility(View.VISIBLE);
            fillDefinedFields(optionalDefinedFields, optionalContainer);
        }
    }

    /**
     * 提交商机信息
     */
    private void submit() {
        // Builds and sends the whole form. In workflow mode every key gets the p_task_ prefix and
        // goes to the workflow add endpoint (type 0, with node and procedure ids) or the workflow
        // submit endpoint (other types, with data and log ids). Other modes send unprefixed keys
        // to one chance endpoint, and putFormParams tells edit apart from add by sending cid.
        // Attachment streams are opened inside putFormParams before the POST starts.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            String url;
            // In workflow mode the form is put with the p_task_ prefix before the workflow ids are
            // added.
            if (mode == 4) {
                putFormParams(params, "p_task_");
                if (type == 0) {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureAddUrl;
                    params.put("node_id", guaranteeNodeInfo.node_id);
                    params.put("procedure_id", procedureId);
                } else {
                    url = ApiUrls.siteBaseUrl + ApiUrls.procedureSubmitUrl;
                    params.put("data_id", dataId);
                    params.put("log_id", logId);
                }
            } else {
                putFormParams(params, "");
                url = ApiUrls.siteBaseUrl + ApiUrls.chanceGenerateUrl;
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, cookieSpecBase
                    .formatCookies(new PersistentCookieStore(context)
                            .getCookies()), params, null, new JsonHttpResponseHandler(
                    context) {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 response always shows the server's message. Only an ok result returns
                    // "ispost" true with result code 11 to the caller and closes the screen.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(SalesChanceAddActivity.this.context, JsonDataParser.getMessage(response),
                                Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            Intent intent = new Intent();
                            intent.putExtra("ispost", true);
                            setResult(11, intent);
                            finish();
                            // Also finishes the screen held in the static field and clears it, so
                            // the static field no longer refers to it.
                            if (currentInstance != null) {
                                currentInstance.finish();
                                currentInstance = null;
                            }
                        }
                    } else {
                        // Any status other than 200 that reaches onSuccess shows a generic failure
                        // hint.
                        ToastCompat.makeToast(SalesChanceAddActivity.this.context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }

                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, SalesChanceAddActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(SalesChanceAddActivity.this.context, true);
                    // The button is enabled again whatever the outcome, matching the disable in
                    // onClick.
                    rightButton.setEnabled(true);
                    super.onFinish();
                }

            });
        } else {
            // No network: nothing is sent and the button is enabled again at once.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT)
                    .show();
            rightButton.setEnabled(true);
        }
    }

    /**
     * 保存为草稿
     */
    private void saveDraft() {
        // RequestParams is used only as a key/value container here; its text form is stored, not
        // sent. One record is appended to the user's draft store:
        // 6|title|time|form|pictures|voices|files|movies. initData splits off the four leading
        // parts and restores the fixed inputs. fillDefinedFields and fillFixedFields decode the
        // other form entries when their rows are built. The screen finishes whether or not
        // appendRecord reports success.
        RequestParams params = new RequestParams();
        // Name and amount are saved trimmed, even when empty, so the draft always holds these
        // keys.
        params.put("name", nameEdit.getText().toString().trim());
        params.put("amount", amountEdit.getText().toString().trim());
        // customer_id, stage and typeid are saved as id,label, so initData can restore both
        // without another request.
        if (!TextUtils.isEmpty(customerId)) {
            params.put("customer_id", customerId + "," + customerView.getText().toString());
        }
        // The dates are saved as the view text, in the same format as the date dialogs write it.
        params.put("findtime", findTimeView.getText().toString());
        params.put("signtime", signTimeView.getText().toString());
        if (!TextUtils.isEmpty(stageId)) {
            params.put("stage", stageId + "," + stageView.getText().toString());
        }
        // Defined fields and the fixed optional rows depend on the type, so they are saved only
        // when a type is chosen. initData likewise loads rows from a draft only when it has a
        // type.
        if (!TextUtils.isEmpty(chanceTypeId)) {
            params.put("typeid", chanceTypeId + "," + typeView.getText().toString());
            //自定义文本框
            StringBuffer definedEditsb = new StringBuffer();
            // "edit" holds fieldId,,text entries joined by ";;" with the last separator removed,
            // for example "5,,abc;;9,,x". Only boxes with non-blank trimmed text are saved.
            for (Map.Entry<Integer, EditText> entry : definedEditTexts.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    definedEditsb.append(entry.getKey());
                    definedEditsb.append(",,");
                    definedEditsb.append(entry.getValue().getText().toString().trim());
                    definedEditsb.append(";;");
                }
            }
            if (!TextUtils.isEmpty(definedEditsb.toString())) {
                params.put("edit", definedEditsb.substring(0, definedEditsb.lastIndexOf(";;")));
            }
            //普通文本框
            StringBuffer fixedEditsb = new StringBuffer();
            // "normaledit" keeps its trailing ";;" because fillFixedFields decodes this entry only
            // when it contains ";;". A single box is saved as, for example, "friend,,Ann;;".
            for (Map.Entry<String, EditText> entry : fixedEditTexts.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue().getText().toString().trim())) {
                    fixedEditsb.append(entry.getKey());
                    fixedEditsb.append(",,");
                    fixedEditsb.append(entry.getValue().getText().toString().trim());
                    fixedEditsb.append(";;");
                }
            }
            if (!TextUtils.isEmpty(fixedEditsb.toString())) {
                params.put("normaledit", fixedEditsb.toString());
            }
            //自定义按钮
            StringBuffer definedBtnsb = new StringBuffer();
            // "value" holds fieldId,,submittedValue,,label per field, joined by ";;" without the
            // last one, for example "7,,2;3,,Red,Blue". The loaders split each entry on ",," and
            // take index 1 as the value and index 2 as the label. Each key in definedValues is
            // expected to have a button in definedButtons.
            for (Map.Entry<Integer, String> entry : definedValues.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    definedBtnsb.append(entry.getKey());
                    definedBtnsb.append(",,");
                    definedBtnsb.append(entry.getValue());
                    definedBtnsb.append(",,");
                    definedBtnsb.append(definedButtons.get(entry.getKey()).getText().toString());
                    definedBtnsb.append(";;");
                }
            }
            if (!TextUtils.isEmpty(definedBtnsb.toString())) {
                params.put("value", definedBtnsb.substring(0, definedBtnsb.lastIndexOf(";;")));
            }
            //普通按钮
            StringBuffer fixedBtnsb = new StringBuffer();
            // "normalvalue" ends every entry with ",,," and keeps the last one, because
            // fillFixedFields decodes it only when ",,," is present. For example:
            // "opponent,,3,8,,Rival A,Rival B,,,". The single commas inside ids and names survive
            // the split on ",,".
            for (Map.Entry<String, String> entry : fixedValues.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    fixedBtnsb.append(entry.getKey());
                    fixedBtnsb.append(",,");
                    fixedBtnsb.append(entry.getValue());
                    fixedBtnsb.append(",,");
                    fixedBtnsb.append(fixedButtons.get(entry.getKey()).getText().toString());
                    fixedBtnsb.append(",,,");
                }
            }
            if (!TextUtils.isEmpty(fixedBtnsb.toString())) {
                params.put("normalvalue", fixedBtnsb.toString());
            }
            //自定义图片
            StringBuffer definedImagesb = new StringBuffer();
            // "imagevalue" separates the field id from the path with one comma, and the loader
            // splits it with a limit of 2, so commas in the path are kept.
            for (Map.Entry<Integer, String> entry : definedImagePaths.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    definedImagesb.append(entry.getKey());
                    definedImagesb.append(",");
                    definedImagesb.append(entry.getValue());
                    definedImagesb.append(";;");
                }
            }
            if (!TextUtils.isEmpty(definedImagesb.toString())) {
                params.put("imagevalue", definedImagesb.substring(0, definedImagesb.lastIndexOf(";;")));
            }
            // 定义字段图片
            StringBuffer bitmapFilePaths = new StringBuffer();
            // "bitmap" holds "fieldId:path,path;;" for each field with pictures, e.g.
            // "7:/a.jpg,/b.jpg;;". It is always put, even when empty; an empty value holds no ";;"
            // and the loader skips it.
            for (Map.Entry<Integer, List<UploadBitmapBean>> entry : app.getBitmapsById().entrySet()) {
                if (entry.getValue().size() != 0) {
                    bitmapFilePaths.append(entry.getKey());
                    bitmapFilePaths.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        String bitmapId = entry.getValue().get(i).getId();
                        if (i != entry.getValue().size() - 1) {
                            bitmapFilePaths.append(bitmapId);
                            bitmapFilePaths.append(",");
                        } else {
                            bitmapFilePaths.append(bitmapId);
                            bitmapFilePaths.append(";;");
                        }
                    }
                }
            }
            params.put("bitmap", bitmapFilePaths.toString());
            // 定义字段附件
            StringBuffer filePaths = new StringBuffer();
            // Only files that still exist are listed; paths are taken from the File objects.
            for (Map.Entry<Integer, List<UploadFileBean>> entry : app.getFilesById().entrySet()) {
                if (entry.getValue().size() != 0) {
                    filePaths.append(entry.getKey());
                    filePaths.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        File file = entry.getValue().get(i).getFile();
                        if (file.exists()) {
                            if (i != entry.getValue().size() - 1) {
                                filePaths.append(file.getPath());
                                filePaths.append(",");
                            } else {
                                filePaths.append(file.getPath());
                                filePaths.append(";;");
                            }
                        }
                    }
                }
            }
            params.put("file", filePaths.toString());
            // 定义字段录音
            StringBuffer voiceFilePaths = new StringBuffer();
            // Voice entries are a path, a space and the duration, for example "4:/v1.amr
            // 12,/v2.amr 5;;". The loader splits each at the space.
            for (Map.Entry<Integer, List<UploadVoiceBean>> entry : app.getVoicesById().entrySet()) {
                if (entry.getValue().size() != 0) {
                    voiceFilePaths.append(entry.getKey());
                    voiceFilePaths.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        if (i != entry.getValue().size() - 1) {
                            voiceFilePaths.append(entry.getValue().get(i).getId());
                            voiceFilePaths.append(" ");
                            voiceFilePaths.append(entry.getValue().get(i).getDurtion());
                            voiceFilePaths.append(",");
                        } else {
                            voiceFilePaths.append(entry.getValue().get(i).getId());
                            voiceFilePaths.append(" ");
                            voiceFilePaths.append(entry.getValue().get(i).getDurtion());
                            voiceFilePaths.append(";;");
                        }
                    }
                }
            }
            params.put("voice", voiceFilePaths.toString());
        }
        //附件
        StringBuffer bitmapFilePaths = new StringBuffer();
        StringBuffer filePaths = new StringBuffer();
        StringBuffer voiceFilePaths = new StringBuffer();
        StringBuffer movieFilePaths = new StringBuffer();
        for (int i = 0; i < pictures.size(); i++) {
            bitmapFilePaths.append(pictures.get(i).getId());
            bitmapFilePaths.append(",");
        }
        // Files and movies that no longer exist are left out, while pictures and voices are listed
        // by id without a check.
        for (int i = 0; i < uploadFiles.size(); i++) {
            File file = uploadFiles.get(i).getFile();
            if (file.exists()) {
                filePaths.append(file.getPath());
                filePaths.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                movieFilePaths.append(file.getPath());
                movieFilePaths.append(",");
            }
        }
        for (int i = 0; i < voices.size(); i++) {
            voiceFilePaths.append(voices.get(i).getId());
            voiceFilePaths.append(" ");
            voiceFilePaths.append(voices.get(i).getDurtion());
            voiceFilePaths.append(",");
        }
        // Each non-empty buffer ends with the comma added after its last entry, so cutting at
        // lastIndexOf removes it.
        String bitmapPath = !TextUtils.isEmpty(bitmapFilePaths) ?
                bitmapFilePaths.substring(0, bitmapFilePaths.lastIndexOf(",")) : "";
        String voicePath = !TextUtils.isEmpty(voiceFilePaths) ?
                voiceFilePaths.substring(0, voiceFilePaths.lastIndexOf(",")) : "";
        String filePath = !TextUtils.isEmpty(filePaths) ?
                filePaths.substring(0, filePaths.lastIndexOf(",")) : "";
        String moviePath = !TextUtils.isEmpty(movieFilePaths) ?
                movieFilePaths.substring(0, movieFilePaths.lastIndexOf(",")) : "";
        // The record is joined with '|': a leading 6, this screen's title, the current date and
        // minute, the form text, then the four attachment parts.
        String originalString = "6|" + context.getString(R.string.sales_chance_add_title)
                + "|" + AppUtils.getDateHourMinute() + "|" + params.toString()
                + "|" + bitmapPath + "|" + voicePath + "|" + filePath + "|" + moviePath;
        // The record is stored under the signed-in user's id, so drafts are kept per user.
        if (FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), originalString)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        // Finishes even when appendRecord fails, in which case no saved hint is shown.
        finish();
    }

    /**
     * 提交前判断是否能发布
     *
     * @return 是否能发布的标识
     */
    private boolean checkInput() {
        // Checks the fixed inputs in screen order and stops at the first missing one with a hint.
        // Name and amount are trimmed, so blanks count as empty, and focus is moved into them.
        // Then a helper checks the required defined fields, and another checks the required fixed
        // rows named in mustFieldNames.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.marketchance_add_name_hint,
                    Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
            ToastCompat.makeToast(context, R.string.marketchance_add_amount_hint,
                    Toast.LENGTH_SHORT).show();
            amountEdit.requestFocus();
            return false;
        }
        // The customer is checked by its id, not by the label, so a label without an id still
        // fails.
        if (TextUtils.isEmpty(customerId)) {
            ToastCompat.makeToast(context, R.string.visit_customer_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(findTimeView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.marketchance_add_findtime_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(signTimeView.getText().toString())) {
            ToastCompat.makeToast(context, R.string.marketchance_add_signtime_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(stageId)) {
            ToastCompat.makeToast(context, R.string.marketchance_add_stage_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(chanceTypeId)) {
            ToastCompat.makeToast(context, getString(R.string.sales_chance_add_type_hint),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Required defined fields are checked against their edit boxes, stored values and the
        // application's attachment maps.
        if (!DefinedFieldViews.checkRequiredFields(context, 0, mustDefinedFields, app,
                definedEditTexts, definedValues, "",
                -1, 0)) {
            return false;
        }
        // Required fixed rows are checked against their edit boxes and their stored picker values.
        if (!DefinedFieldViews.validateRequiredFields(2, context, mustFieldNames, fixedEditTexts, fixedValues,
                null, -1, app)) {
            return false;
        }
        return true;
    }

    /**
     * 加载定义字段数据
     *
     * @param fields       定义字段
     * @param rowContainer 列容器
     */
    private void fillDefinedFields(Map<Integer, DefinedBean> fields, LinearLayout rowContainer) {
        // Builds one row per field through the helper, which registers the views in the four maps;
        // the loop then attaches click handling and prefills values. Edit mode prefills from each
        // bean's field data, but only while the type is still the record's own. Draft mode decodes
        // the saved form entries, but only while the type still equals the draft's. Workflow mode
        // matches task entries of type 2 whose name is the field id. A plain add leaves every row
        // empty.
        DefinedFieldViews.createFormFields(
                context, fields, rowContainer, definedEditTexts, definedButtons, imageViewsByFieldId, definedImagePaths);

        // A one-pixel divider is added below the rows the helper created.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.setMargins(0, 0, 0, 0);
        TextView noMustLineView = new TextView(context);
        noMustLineView.setBackgroundResource(R.color.line);
        rowContainer.addView(noMustLineView, lineParams);

        for (Map.Entry<Integer, DefinedBean> entry : fields.entrySet()) {
            DefinedBean bean = entry.getValue();
            int ftype = bean.getFtype();
            int fieldId = bean.getField_id();

            // ftypes 1 to 4 are edit boxes. Their text is read from definedEditTexts at submit and
            // draft time, so nothing is stored in definedValues for them.
            if (ftype == 1 || ftype == 2 || ftype == 3 || ftype == 4) {
                EditText editText = definedEditTexts.get(fieldId);
                // The record's stored value, taken from the bean's field data, becomes the box
                // text.
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    editText.setText(JsonDataParser.getFieldValue(bean.getFieldData()));
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("edit".equals(contentPart[0])) {
                                // The saver removes the last ";;", so a single saved box has none;
                                // both the single and the several-entries forms are handled.
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        // The first ",," piece must be a number, because it is
                                        // parsed as the field id.
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            editText.setText(s.split(",,")[1]);
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        editText.setText(contentPart[1].split(",,")[1]);
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            // Workflow entries name the defined field by its numeric id, so every
                            // type 2 entry name must parse as an integer. A preset entry gives a
                            // plain value, and other entries give their value in exts.fielddata.
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    editText.setText(taskNodes.get(i).value);
                                } else {
                                    editText.setText(taskNodes.get(i).exts.fielddata.getValue());
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 5 || ftype == 6) {
                // ftypes 5 and 6 are choice buttons; the listener sends taps to onClick, which
                // opens the choice screen.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    // Handle type 1 uses the stored value as both the label and the submitted
                    // value.
                    if (bean.getHandle_type() == 1) {
                        String result = JsonDataParser.getFieldValue(bean.getFieldData());
                        definedButtons.get(fieldId).setText(result);
                        definedValues.put(fieldId, result);
                    } else if (bean.getHandle_type() == 2) {
                        // Handle type 2 with data starting "source" describes a lookup as
                        // colon-separated parts; index 2 names the label keys and index 3 the
                        // value keys. The stored JSON is parsed with those keys. The first record
                        // gives the label from the first label key, and the value from all value
                        // keys joined by commas. For example, value keys "id,code" on a record
                        // with id 5 and code A give "5,A".
                        if (bean.getData().startsWith("source")) {
                            String[] sourceDatas = bean.getData().split(":");
                            String choiseName = sourceDatas[2];
                            String choiseValue = sourceDatas[3];
                            String mustKVName;
                            if (choiseName.contains(",")) {
                                mustKVName = choiseName.split(",")[0];
                            } else {
                                mustKVName = choiseName;
                            }
                            List<Map<String, String>> selectls = JsonDataParser.parseJsonRecords(JsonDataParser.getFieldValue(bean.getFieldData()), choiseName, choiseValue);
                            // When the parse gives null or no records, the button stays empty and
                            // no value is stored.
                            if (selectls != null && selectls.size() != 0) {
                                Map<String, String> datas = selectls.get(0);
                                definedButtons.get(fieldId).setText(datas.get(mustKVName));
                                List<String> selectValue = new ArrayList<>();
                                if (choiseValue.contains(",")) {
                                    selectValue.addAll(Arrays.asList(choiseValue.split(",")));
                                } else {
                                    selectValue.add(choiseValue);
                                }
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < selectValue.size(); i++) {
                                    sb.append(datas.get(selectValue.get(i)));
                                    sb.append(",");
                                }
                                String result = sb.substring(0, sb.lastIndexOf(","));
                                definedValues.put(fieldId, result);
                            }
                        }
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            // Draft value entries are fieldId,,value,,label: index
                                            // 2 becomes the label and index 1 the submitted value.
                                            // For handle type 1 the value is split on ';' into the
                                            // selected ids. For handle type 2 the value is split
                                            // on ';' and the label on ',' into parallel id and
                                            // name lists for the choice screen.
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            // Each field appears in at most one saved entry, so
                                            // the search stops at the first match.
                                            break;
                                        }
                                    }
                                } else {
                                    // Without ";;" the whole "value" entry is one field's record,
                                    // decoded in the same way.
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    // Preset entries with ctype 0 submit the text they show. Other
                                    // ctypes submit the entry's id and show its value. Entries
                                    // with nothing set are skipped.
                                    if (taskNodes.get(i).ctype == 0) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).value);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).id);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        // A non-preset entry has only a raw value, so the button
                                        // shows a generic "chosen" label while the value is
                                        // submitted.
                                        definedButtons.get(fieldId).setText(R.string.choiced);
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 7) {
                // ftype 7 allows several choices. The submitted value joins the ids with ';', and
                // the selection lists are rebuilt from it, so the choice screen can show what is
                // selected.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    if (bean.getHandle_type() == 1) {
                        String result = JsonDataParser.getFieldValue(bean.getFieldData());
                        definedButtons.get(fieldId).setText(result);
                        definedValues.put(fieldId, result);
                        if (!TextUtils.isEmpty(result)) {
                            ArrayList<String> list = new ArrayList<>();
                            // A stored value like "2;5" gives the selection [2, 5]; a value
                            // without ';' gives a one-item list.
                            if (result.contains(";")) {
                                String[] ids = result.split(";");
                                Collections.addAll(list, ids);
                            } else {
                                list.add(result);
                            }
                            setSelectedMap(fieldId, list);
                        }
                    } else if (bean.getHandle_type() == 2) {
                        if (bean.getData().startsWith("source")) {
                            String[] sourceDatas = bean.getData().split(":");
                            String choiseName = sourceDatas[2];
                            String choiseValue = sourceDatas[3];
                            String mustKVName;
                            if (choiseName.contains(",")) {
                                mustKVName = choiseName.split(",")[0];
                            } else {
                                mustKVName = choiseName;
                            }
                            // The value keys are listed one by one so each record's id can be
                            // built from all of them in order.
                            List<String> fromSourceNames = new ArrayList<>();
                            if (choiseValue.contains(",")) {
                                fromSourceNames.addAll(Arrays.asList(choiseValue.split(",")));
                            } else {
                                fromSourceNames.add(choiseValue);
                            }
                            // Each stored record becomes one selected entry: its value keys joined
                            // by ',' form the id, and its first label key gives the name. The ids
                            // are then joined by ';' and the names by ','. For example, records
                            // giving ids "5,A" and "6,B" with names X and Y produce the value
                            // "5,A;6,B" and the label "X,Y".
                            List<Map<String, String>> selectls = JsonDataParser.parseJsonRecords(JsonDataParser.getFieldValue(bean.getFieldData()), choiseName, choiseValue);
                            ArrayList<String> ids = new ArrayList<>();
                            ArrayList<String> names = new ArrayList<>();
                            // A null parse result leaves both lists empty; they are still stored,
                            // and the button stays blank.
                            for (int i = 0; selectls != null && i < selectls.size(); i++) {
                                Map<String, String> datas = selectls.get(i);
                                StringBuffer sb = new StringBuffer();
                                for (int p = 0; p < fromSourceNames.size(); p++) {
                                    sb.append(datas.get(fromSourceNames.get(p)));
                                    sb.append(",");
                                }
                                String result = sb.substring(0, sb.lastIndexOf(","));
                                ids.add(result);
                                names.add(datas.get(mustKVName));
                            }
                            setFromselectedMap(fieldId, ids);
                            setFromnameselectedMap(fieldId, names);
                            if (ids.size() != 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int p = 0; p < names.size(); p++) {
                                    sb.append(names.get(p));
                                    sb.append(",");
                                }
                                String selectName = sb.substring(0, sb.lastIndexOf(","));
                                StringBuffer Idsb = new StringBuffer();
                                for (int p = 0; p < ids.size(); p++) {
                                    Idsb.append(ids.get(p));
                                    Idsb.append(";");
                                }
                                String selectIds = Idsb.substring(0, Idsb.lastIndexOf(";"));
                                definedButtons.get(fieldId).setText(selectName);
                                definedValues.put(fieldId, selectIds);
                            }
                        }
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    // Same draft decoding as for ftypes 5 and 6: label from index 2, value from
                    // index 1, and selection lists by handle type.
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                // result collects whatever value was applied, so the selection
                                // list can be rebuilt from its ';'-separated ids at the end.
                                String result = "";
                                if (taskNodes.get(i).preset == 2) {
                                    if (taskNodes.get(i).ctype == 0) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).value);
                                            result = taskNodes.get(i).value;
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).id);
                                            result = taskNodes.get(i).id;
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedButtons.get(fieldId).setText(R.string.choiced);
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                        result = taskNodes.get(i).exts.fielddata.getValue();
                                    }
                                }
                                // Only a non-empty result replaces the field's selection list.
                                if (!TextUtils.isEmpty(result)) {
                                    ArrayList<String> list = new ArrayList<>();
                                    if (result.contains(";")) {
                                        String[] ids = result.split(";");
                                        Collections.addAll(list, ids);
                                    } else {
                                        list.add(result);
                                    }
                                    setSelectedMap(fieldId, list);
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 8) {
                // For ftypes 8, 9 and 10 the stored text is both the label and the submitted
                // value.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    definedButtons.get(fieldId).setText(JsonDataParser.getFieldValue(bean.getFieldData()));
                    definedValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    // Drafts are decoded in the same way as for the choice fields, including the
                    // selection lists when the handle type is 1 or 2.
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // For these picker fields, non-preset task entries show their raw value on the
                    // button, not a generic label.
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                        definedValues.put(fieldId, taskNodes.get(i).value);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 9) {
                // ftype 9 is prefilled like ftype 8: edit mode takes the stored text as label and
                // value, draft mode decodes the saved entry.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    definedButtons.get(fieldId).setText(JsonDataParser.getFieldValue(bean.getFieldData()));
                    definedValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // Workflow prefill for ftype 9 is the same as for ftype 8: preset entries give
                    // their value, others the raw field data.
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                        definedValues.put(fieldId, taskNodes.get(i).value);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 10) {
                // ftype 10 is prefilled like ftypes 8 and 9.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    definedButtons.get(fieldId).setText(JsonDataParser.getFieldValue(bean.getFieldData()));
                    definedValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // Workflow prefill for ftype 10 follows the same pattern as for ftypes 8 and
                    // 9.
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                        definedValues.put(fieldId, taskNodes.get(i).value);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 11 || ftype == 12 || ftype == 13 || ftype == 14) {
                // Attachment fields: 11 and 12 for pictures, 13 for voices, 14 for files. Their
                // content lives in the application's per-field maps, not in definedValues.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    // The comment above the parse covers the id bookkeeping; each field that has
                    // attachments gets its button marked as added.
                    if (ftype == 11 || ftype == 12) {
                        // Server attachments of this field are kept by attach id. The ids are also
                        // stored per field so that putFormParams can tell kept entries from
                        // removed ones. Picture ids go to setDefinedBitmapIds, voice ids to
                        // setDefinedVoiceIds and file ids to setDefinedFileIds.
                        List<AttachFileBean> list = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadBitmapBean> uploadBitmapBeans = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            AttachFileBean attachFileBean = list.get(i);
                            // Server pictures carry no bitmap, only the attach id, which
                            // putFormParams finds among the stored ids and so does not upload.
                            uploadBitmapBeans.add(new UploadBitmapBean(attachFileBean.getAttach_id(), null));
                            ids.add(attachFileBean.getAttach_id());
                        }
                        if (uploadBitmapBeans.size() != 0) {
                            app.setDefinedBitmapIds(fieldId, ids);
                            app.putBitmapsById(fieldId, uploadBitmapBeans);
                            button.setText(R.string.added);
                        }
                    } else if (ftype == 13) {
                        List<AttachFileBean> list = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadVoiceBean> uploadVoiceBeans = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            AttachFileBean attachFileBean = list.get(i);
                            // Server voices keep their attach id and audio duration.
                            uploadVoiceBeans.add(new UploadVoiceBean(attachFileBean.getAttach_id(), attachFileBean.getAudio_duration()));
                            ids.add(attachFileBean.getAttach_id());
                        }
                        if (uploadVoiceBeans.size() != 0) {
                            app.setDefinedVoiceIds(fieldId, ids);
                            app.putVoicesById(fieldId, uploadVoiceBeans);
                            button.setText(R.string.added);
                        }
                    } else if (ftype == 14) {
                        List<AttachFileBean> list = JsonUtils.parseNamedListFromString(bean.getFieldData(), "value", AttachFileBean.class);
                        List<UploadFileBean> uploadFileBeans = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; list != null && i < list.size(); i++) {
                            AttachFileBean attachFileBean = list.get(i);
                            // Server files are recognised in putFormParams by their attach id, so
                            // their File object is never opened for upload.
                            uploadFileBeans.add(new UploadFileBean(attachFileBean.getAttach_id(), attachFileBean.getFilename(), attachFileBean.getFilesize(), new File("http")));
                            ids.add(attachFileBean.getAttach_id());
                        }
                        if (uploadFileBeans.size() != 0) {
                            app.setDefinedFileIds(fieldId, ids);
                            app.putFilesById(fieldId, uploadFileBeans);
                            button.setText(R.string.added);
                        }
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            // "bitmap" entries are fieldId:path,path. Each path is loaded as a
                            // file URI through the image loader. The list is stored in the
                            // application map at once and filled by the callbacks as each image
                            // finishes loading. A path that fails shows a toast and is left out of
                            // the list.
                            if ("bitmap".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        // Index 0 of the colon split is the field id and index 1
                                        // the path list.
                                        if (fieldId == Integer.parseInt(s.split(":")[0])) {
                                            button.setText(R.string.added);
                                            final List<UploadBitmapBean> bitmaps = new ArrayList<>();
                                            if (s.split(":")[1].contains(",")) {
                                                String[] filePaths = s.split(":")[1].split(",");
                                                for (String path : filePaths) {
                                                    mImageLoader.loadImage("file://" + path,
                                                            ImageOptions.getLocalImageOptions(),
                                                            new ImageLoadingListener() {
                                                                @Override
                                                                public void onLoadingStarted(String imageUri, View view) {
                                                                }

                                                                @Override
                                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                    ToastCompat.makeToast(context,
                                                                            R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                                }

                                                                @Override
                                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                    // The loaded image is decoded once more through
                                                                    // loadImageSync, and only a non-null bitmap is
                                                                    // added.
                                                                    Bitmap b = mImageLoader.loadImageSync(imageUri);
                                                                    if (b != null) {
                                                                        UploadBitmapBean bitmapBean = new UploadBitmapBean(path, b);
                                                                        bitmaps.add(bitmapBean);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onLoadingCancelled(String imageUri, View view) {
                                                                }
                                                            });
                                                }
                                            } else {
                                                // A single path is loaded in the same way and stored
                                                // under that path as its id.
                                                mImageLoader.loadImage("file://" + s.split(":")[1],
                                                        ImageOptions.getLocalImageOptions(),
                                                        new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                ToastCompat.makeToast(context,
                                                                        R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                Bitmap b = mImageLoader.loadImageSync(imageUri);
                                                                if (b != null) {
                                                                    UploadBitmapBean bitmapBean = new UploadBitmapBean(s.split(":")[1], b);
                                                                    bitmaps.add(bitmapBean);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View view) {
                                                            }
                                                        });
                                            }
                                            app.putBitmapsById(fieldId, bitmaps);
                                        }
                                    }
                                } else {
                                    // Without ";;" the whole entry belongs to one field; with the
                                    // saver's format this happens only when no field had pictures,
                                    // and then the value is empty.
                                    if (fieldId == Integer.parseInt(contentPart[1].split(":")[0])) {
                                        button.setText(R.string.added);
                                        final List<UploadBitmapBean> bitmaps = new ArrayList<>();
                                        if (contentPart[1].split(":")[1].contains(",")) {
                                            String[] filePaths = contentPart[1].split(":")[1].split(",");
                                            for (String path : filePaths) {
                                                mImageLoader.loadImage("file://" + path,
                                                        ImageOptions.getLocalImageOptions(),
                                                        new ImageLoadingListener() {
                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                ToastCompat.makeToast(context,
                                                                        R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                Bitmap b = mImageLoader.loadImageSync(imageUri);
                                                                if (b != null) {
                                                                    UploadBitmapBean bitmapBean = new UploadBitmapBean(path, b);
                                                                    bitmaps.add(bitmapBean);
                                                                }
                                                            }

                                                            @Override
                                                            public void onLoadingCancelled(String imageUri, View view) {
                                                            }
                                                        });
                                            }
                                        } else {
                                            mImageLoader.loadImage("file://" + contentPart[1].split(":")[1],
                                                    ImageOptions.getLocalImageOptions(),
                                                    new ImageLoadingListener() {
                                                        @Override
                                                        public void onLoadingStarted(String imageUri, View view) {
                                                        }

                                                        @Override
                                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                            ToastCompat.makeToast(context,
                                                                    R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                                                        }

                                                        @Override
                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                            Bitmap b = mImageLoader.loadImageSync(imageUri);
                                                            if (b != null) {
                                                                UploadBitmapBean bitmapBean = new UploadBitmapBean(contentPart[1].split(":")[1], b);
                                                                bitmaps.add(bitmapBean);
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadingCancelled(String imageUri, View view) {
                                                        }
                                                    });
                                        }
                                        app.putBitmapsById(fieldId, bitmaps);
                                    }
                                }
                            } else if ("voice".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(":")[0])) {
                                            button.setText(R.string.added);
                                            List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                            if (s.split(":")[1].contains(",")) {
                                                String[] voices = s.split(":")[1].split(",");
                                                for (String voice : voices) {
                                                    // Each voice is split at its single space into path
                                                    // and duration, matching how saveDraft wrote it.
                                                    UploadVoiceBean voiceBean = new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]);
                                                    voiceBeans.add(voiceBean);
                                                }
                                            } else {
                                                UploadVoiceBean voiceBean = new UploadVoiceBean(s.split(":")[1].split(" ")[0], s.split(":")[1].split(" ")[1]);
                                                voiceBeans.add(voiceBean);
                                            }
                                            // The voice beans are stored at once; there is no
                                            // loading step for voices.
                                            app.putVoicesById(fieldId, voiceBeans);
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(":")[0])) {
                                        button.setText(R.string.added);
                                        List<UploadVoiceBean> voiceBeans = new ArrayList<>();
                                        if (contentPart[1].split(":")[1].contains(",")) {
                                            String[] voices = contentPart[1].split(":")[1].split(",");
                                            for (String voice : voices) {
                                                UploadVoiceBean voiceBean = new UploadVoiceBean(voice.split(" ")[0], voice.split(" ")[1]);
                                                voiceBeans.add(voiceBean);
                                            }
                                        } else {
                                            UploadVoiceBean voiceBean = new UploadVoiceBean(contentPart[1].split(":")[1].split(" ")[0], contentPart[1].split(":")[1].split(" ")[1]);
                                            voiceBeans.add(voiceBean);
                                        }
                                        app.putVoicesById(fieldId, voiceBeans);
                                    }
                                }
                            } else if ("file".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(":")[0])) {
                                            button.setText(R.string.added);
                                            List<UploadFileBean> uploadFileBeans = new ArrayList<>();
                                            if (s.split(":")[1].contains(",")) {
                                                String[] files = s.split(":")[1].split(",");
                                                for (String file : files) {
                                                    File file1 = new File(file);
                                                    // The path doubles as the bean id, so putFormParams
                                                    // treats these entries as new uploads.
                                                    UploadFileBean fileBean = new UploadFileBean(file, file1.getName(), FileUtils.formatFileSize(file1), file1);
                                                    uploadFileBeans.add(fileBean);
                                                }
                                            } else {
                                                File file1 = new File(s.split(":")[1]);
                                                UploadFileBean fileBean = new UploadFileBean(s.split(":")[1], file1.getName(), FileUtils.formatFileSize(file1), file1);
                                                uploadFileBeans.add(fileBean);
                                            }
                                            app.putFilesById(fieldId, uploadFileBeans);
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(":")[0])) {
                                        button.setText(R.string.added);
                                        List<UploadFileBean> uploadFileBeans = new ArrayList<>();
                                        if (contentPart[1].split(":")[1].contains(",")) {
                                            String[] files = contentPart[1].split(":")[1].split(",");
                                            for (String file : files) {
                                                File file1 = new File(file);
                                                UploadFileBean fileBean = new UploadFileBean(file, file1.getName(), FileUtils.formatFileSize(file1), file1);
                                                uploadFileBeans.add(fileBean);
                                            }
                                        } else {
                                            File file = new File(contentPart[1].split(":")[1]);
                                            UploadFileBean fileBean = new UploadFileBean(contentPart[1].split(":")[1], file.getName(), FileUtils.formatFileSize(file), file);
                                            uploadFileBeans.add(fileBean);
                                        }
                                        // Stored under the field so that putFormParams uploads
                                        // these files as defined_field parts.
                                        app.putFilesById(fieldId, uploadFileBeans);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 18) {
                // ftype 18 is a location field.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    // In edit mode the bean's data holds the location as ';'-separated parts. The
                    // part before the first ';', followed by ",1,0", becomes the submitted value,
                    // and the button shows a "selected" label. Data without ';' leaves the field
                    // empty.
                    String location = bean.getData();
                    if (!TextUtils.isEmpty(location) && location.contains(";")) {
                        button.setText(R.string.selected);
                        definedValues.put(fieldId, location.split(";")[0] + ",1,0");
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    // Same draft decoding as for the other value fields.
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            button.setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            if (bean.getHandle_type() == 1) {
                                                ArrayList<String> list = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] ids = s.split(",,")[1].split(";");
                                                    Collections.addAll(list, ids);
                                                    setSelectedMap(fieldId, list);
                                                } else {
                                                    list.add(s.split(",,")[1]);
                                                    setSelectedMap(fieldId, list);
                                                }
                                            } else if (bean.getHandle_type() == 2) {
                                                ArrayList<String> ids = new ArrayList<>();
                                                ArrayList<String> names = new ArrayList<>();
                                                if (s.split(",,")[1].contains(";")) {
                                                    String[] nowIds = s.split(",,")[1].split(";");
                                                    Collections.addAll(ids, nowIds);
                                                } else {
                                                    ids.add(s.split(",,")[1]);
                                                }
                                                if (s.split(",,")[2].contains(",")) {
                                                    String[] nowNames = s.split(",,")[2].split(",");
                                                    Collections.addAll(names, nowNames);
                                                } else {
                                                    names.add(s.split(",,")[2]);
                                                }
                                                setFromselectedMap(fieldId, ids);
                                                setFromnameselectedMap(fieldId, names);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        button.setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                        if (bean.getHandle_type() == 1) {
                                            ArrayList<String> list = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] ids = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(list, ids);
                                                setSelectedMap(fieldId, list);
                                            } else {
                                                list.add(contentPart[1].split(",,")[1]);
                                                setSelectedMap(fieldId, list);
                                            }
                                        } else if (bean.getHandle_type() == 2) {
                                            ArrayList<String> ids = new ArrayList<>();
                                            ArrayList<String> names = new ArrayList<>();
                                            if (contentPart[1].split(",,")[1].contains(";")) {
                                                String[] nowIds = contentPart[1].split(",,")[1].split(";");
                                                Collections.addAll(ids, nowIds);
                                            } else {
                                                ids.add(contentPart[1].split(",,")[1]);
                                            }
                                            if (contentPart[1].split(",,")[2].contains(",")) {
                                                String[] nowNames = contentPart[1].split(",,")[2].split(",");
                                                Collections.addAll(names, nowNames);
                                            } else {
                                                names.add(contentPart[1].split(",,")[2]);
                                            }
                                            setFromselectedMap(fieldId, ids);
                                            setFromnameselectedMap(fieldId, names);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // In workflow mode, preset entries show and submit their value; others submit
                    // the raw value behind a generic "chosen" label.
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                        button.setText(taskNodes.get(i).value);
                                        definedValues.put(fieldId, taskNodes.get(i).value);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        button.setText(R.string.choiced);
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 16) {
                // ftype 16 is an image. Its view is an ImageView from imageViewsByFieldId, and a
                // tap opens the preview through onClick.
                ImageView imageView = imageViewsByFieldId.get(fieldId);
                imageView.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                // A stored path that does not start with "http" gets the stored headphotosrc base
                // in front. The full address is shown and kept in definedImagePaths for the
                // preview and the draft.
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    String value = JsonDataParser.getFieldValue(bean.getFieldData());
                    if (!TextUtils.isEmpty(value)) {
                        if (!value.startsWith("http")) {
                            value = mSharedPreferencesHelper.getString("headphotosrc") + value;
                        }
                        mImageLoader.displayImage(value, imageView, ImageOptions.getHeadPhotoOptions());
                        definedImagePaths.put(fieldId, value);
                        imageView.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("imagevalue".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        // The split limit of 2 keeps any commas inside the saved
                                        // path.
                                        if (fieldId == Integer.parseInt(s.split(",", 2)[0])) {
                                            if (!TextUtils.isEmpty(s.split(",", 2)[1])) {
                                                String url = s.split(",", 2)[1];
                                                if (!url.startsWith("http")) {
                                                    url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                                }
                                                mImageLoader.displayImage(s.split(",", 2)[1], imageView, ImageOptions.getHeadPhotoOptions());
                                                definedImagePaths.put(fieldId, s.split(",", 2)[1]);
                                                imageView.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",", 2)[0])) {
                                        if (!TextUtils.isEmpty(contentPart[1].split(",", 2)[1])) {
                                            String url = contentPart[1].split(",", 2)[1];
                                            if (!url.startsWith("http")) {
                                                url = mSharedPreferencesHelper.getString("headphotosrc") + url;
                                            }
                                            mImageLoader.displayImage(contentPart[1].split(",", 2)[1], imageView, ImageOptions.getHeadPhotoOptions());
                                            definedImagePaths.put(fieldId, contentPart[1].split(",", 2)[1]);
                                            imageView.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (ftype == 26 || ftype == 27) {
                // ftypes 26 and 27 are the person and department fields. Edit mode shows the
                // stored value as both label and value, and draft mode restores the label and the
                // value.
                Button button = definedButtons.get(fieldId);
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    definedButtons.get(fieldId).setText(JsonDataParser.getFieldValue(bean.getFieldData()));
                    definedValues.put(fieldId, JsonDataParser.getFieldValue(bean.getFieldData()));
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("value".equals(contentPart[0])) {
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        if (fieldId == Integer.parseInt(s.split(",,")[0])) {
                                            definedButtons.get(fieldId).setText(s.split(",,")[2]);
                                            definedValues.put(fieldId, s.split(",,")[1]);
                                            // Only the button and definedValues are restored here;
                                            // treeFieldValues and mapFieldValues stay empty for
                                            // these fields.
                                            break;
                                        }
                                    }
                                } else {
                                    if (fieldId == Integer.parseInt(contentPart[1].split(",,")[0])) {
                                        definedButtons.get(fieldId).setText(contentPart[1].split(",,")[2]);
                                        definedValues.put(fieldId, contentPart[1].split(",,")[1]);
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // In workflow mode preset ctype 0 entries submit their value, other ctypes
                    // submit their id, and non-preset entries show and submit the raw value.
                    for (int i = 0; i < taskNodes.size(); i++) {
                        if (taskNodes.get(i).type == 2) {
                            if (fieldId == Integer.parseInt(taskNodes.get(i).name)) {
                                if (taskNodes.get(i).preset == 2) {
                                    if (taskNodes.get(i).ctype == 0) {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).value)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).value);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(taskNodes.get(i).id)) {
                                            definedButtons.get(fieldId).setText(taskNodes.get(i).value);
                                            definedValues.put(fieldId, taskNodes.get(i).id);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(taskNodes.get(i).exts.fielddata.getValue())) {
                                        definedButtons.get(fieldId).setText(taskNodes.get(i).exts.fielddata.getValue());
                                        definedValues.put(fieldId, taskNodes.get(i).exts.fielddata.getValue());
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
     * 加载固定字段数据
     *
     * @param list               字段名列表
     * @param optionalContainer  列容器
     * @param nomustLineTextView 分隔线
     */
    private void fillFixedFields(List<String> list, LinearLayout optionalContainer, TextView nomustLineTextView) {
        // Builds one row per fixed name through the helper. The loop then expects edit boxes for
        // friend and content and buttons for the picker names, and prefills them by name like
        // fillDefinedFields. The container parameter shadows the field of the same name, so rows
        // go into whichever container is passed.
        DefinedFieldViews.addFormRows(
                2, context, list, optionalContainer, nomustLineTextView,
                fixedEditTexts, fixedButtons);

        for (int i = 0; i < list.size(); i++) {
            if ("friend".equals(list.get(i)) || "content".equals(list.get(i))) {
                EditText editText = fixedEditTexts.get(list.get(i));
                // Edit mode fills friend and content straight from the record's fields.
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    if ("friend".equals(list.get(i))) {
                        editText.setText(chanceInfo.friend);
                    } else if ("content".equals(list.get(i))) {
                        editText.setText(chanceInfo.content);
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("normaledit".equals(contentPart[0])) {
                                // Only decoded when ";;" is present, which saveDraft ensures by
                                // keeping the trailing separator.
                                if (contentPart[1].contains(";;")) {
                                    for (String s : contentPart[1].split(";;")) {
                                        // split(";;") drops the trailing empty piece, and pieces
                                        // without ",," are skipped.
                                        if (s.contains(",,")) {
                                            if ("friend".equals(list.get(i))) {
                                                if ("friend".equals(s.split(",,")[0])) {
                                                    editText.setText(s.split(",,")[1]);
                                                }
                                            } else if ("content".equals(list.get(i))) {
                                                if ("content".equals(s.split(",,")[0])) {
                                                    editText.setText(s.split(",,")[1]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    // Task entries are matched by the fixed name: preset entries give their value,
                    // others the value in exts.fielddata.
                    for (int i1 = 0; i1 < taskNodes.size(); i1++) {
                        if ("friend".equals(list.get(i)) && "friend".equals(taskNodes.get(i1).name)) {
                            if (taskNodes.get(i1).preset == 2) {
                                editText.setText(taskNodes.get(i1).value);
                            } else {
                                editText.setText(taskNodes.get(i1).exts.fielddata.getValue());
                            }
                        } else if ("content".equals(list.get(i)) && "content".equals(taskNodes.get(i1).name)) {
                            if (taskNodes.get(i1).preset == 2) {
                                editText.setText(taskNodes.get(i1).value);
                            } else {
                                editText.setText(taskNodes.get(i1).exts.fielddata.getValue());
                            }
                        }
                    }
                }
            } else if ("contacts_ids".equals(list.get(i)) || "opponent".equals(list.get(i)) || "chance_source".equals(list.get(i))) {
                Button button = fixedButtons.get(list.get(i));
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    if ("contacts_ids".equals(list.get(i))) {
                        // The record's contacts fill the lists passed to the contact picker and
                        // are joined with commas, ids for the submitted value and names for the
                        // label.
                        List<ContactItemBean> contactBeans = chanceInfo.connectionBasicList;
                        StringBuffer contactNamesSb = new StringBuffer();
                        StringBuffer contactIdsSb = new StringBuffer();
                        // The lists are appended to and not cleared first; the type change branch
                        // clears them before rows are built again.
                        for (int j = 0; j < contactBeans.size(); j++) {
                            contactIds.add(contactBeans.get(j).connect_id);
                            contactNames.add(contactBeans.get(j).name);
                            if (j > 0) {
                                contactNamesSb.append(",");
                                contactNamesSb.append(contactBeans.get(j).name);
                                contactIdsSb.append(",");
                                contactIdsSb.append(contactBeans.get(j).connect_id);
                            } else {
                                contactNamesSb.append(contactBeans.get(j).name);
                                contactIdsSb.append(contactBeans.get(j).connect_id);
                            }
                        }
                        fixedValues.put("contacts_ids", contactIdsSb.toString());
                        button.setText(contactNamesSb.toString());
                    } else if ("chance_source".equals(list.get(i))) {
                        // The source id is submitted and its name is shown.
                        fixedValues.put("chance_source", chanceInfo.chance_source);
                        button.setText(chanceInfo.sourceName);
                    } else if ("opponent".equals(list.get(i))) {
                        // Each server opponent becomes a picker item, so the current selection can
                        // be passed to the opponent picker; the ids and titles are joined with
                        // commas.
                        List<SalesChanceInfoBean.Opponents> opponentsList = chanceInfo.opponents;
                        StringBuffer opponentNamesSb = new StringBuffer();
                        StringBuffer opponentIdsSb = new StringBuffer();
                        for (int k = 0; k < opponentsList.size(); k++) {
                            MarketCompleteItemBean item = new MarketCompleteItemBean();
                            item.setTitle(opponentsList.get(k).title);
                            item.opponent_id = opponentsList.get(k).opponent_id;
                            item.info_count = "0";
                            item.setLastUpload(null);
                            opponents.add(item);
                            if (k != 0) {
                                opponentNamesSb.append(",");
                                opponentNamesSb.append(opponentsList.get(k).title);
                                opponentIdsSb.append(",");
                                opponentIdsSb.append(opponentsList.get(k).opponent_id);
                            } else {
                                opponentNamesSb.append(opponentsList.get(k).title);
                                opponentIdsSb.append(opponentsList.get(k).opponent_id);
                            }
                        }
                        fixedValues.put("opponent", opponentIdsSb.toString());
                        button.setText(opponentNamesSb.toString());
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    for (String formPart : formParts) {
                        String[] contentPart = formPart.split("=", 2);
                        if (contentPart.length == 2) {
                            if ("normalvalue".equals(contentPart[0])) {
                                // "normalvalue" entries end with ",,," and hold name,,ids,,names;
                                // ids and names are comma lists in matching order.
                                if (contentPart[1].contains(",,,")) {
                                    for (String s : contentPart[1].split(",,,")) {
                                        if (s.contains(",,")) {
                                            if ("contacts_ids".equals(list.get(i))) {
                                                if ("contacts_ids".equals(s.split(",,")[0])) {
                                                    String names = s.split(",,")[2];
                                                    String ids = s.split(",,")[1];
                                                    // The comma-separated ids and names are pushed into
                                                    // the contact picker's lists, and the whole ids
                                                    // string is stored as the value.
                                                    if (ids.contains(",")) {
                                                        String[] leads = ids.split(",");
                                                        Collections.addAll(contactIds, leads);
                                                    } else {
                                                        contactIds.add(ids);
                                                    }
                                                    if (names.contains(",")) {
                                                        String[] leads = names.split(",");
                                                        Collections.addAll(contactNames, leads);
                                                    } else {
                                                        contactNames.add(names);
                                                    }
                                                    button.setText(names);
                                                    fixedValues.put(s.split(",,")[0], ids);
                                                }
                                            } else if ("chance_source".equals(list.get(i))) {
                                                if ("chance_source".equals(s.split(",,")[0])) {
                                                    button.setText(s.split(",,")[2]);
                                                    fixedValues.put(s.split(",,")[0], s.split(",,")[1]);
                                                }
                                            } else if ("opponent".equals(list.get(i))) {
                                                if ("opponent".equals(s.split(",,")[0])) {
                                                    String names = s.split(",,")[2];
                                                    String ids = s.split(",,")[1];
                                                    if (ids.contains(",")) {
                                                        String[] leads = ids.split(",");
                                                        for (int j = 0; j < leads.length; j++) {
                                                            MarketCompleteItemBean item = new MarketCompleteItemBean();
                                                            // Each id is paired with the name at the same
                                                            // position in the comma-separated names.
                                                            item.setTitle(names.split(",")[j]);
                                                            item.opponent_id = leads[j];
                                                            item.info_count = "0";
                                                            item.setLastUpload(null);
                                                            opponents.add(item);
                                                        }
                                                    } else {
                                                        MarketCompleteItemBean item = new MarketCompleteItemBean();
                                                        item.setTitle(names);
                                                        item.opponent_id = ids;
                                                        item.info_count = "0";
                                                        item.setLastUpload(null);
                                                        opponents.add(item);
                                                    }
                                                    button.setText(names);
                                                    fixedValues.put(s.split(",,")[0], ids);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (mode == 4 && taskNodes.size() != 0) {
                    for (int i1 = 0; i1 < taskNodes.size(); i1++) {
                        // In workflow mode only chance_source is prefilled, and only from preset
                        // entries, which carry both an id and a name.
                        if ("chance_source".equals(list.get(i))) {
                            if ("chance_source".equals(taskNodes.get(i1).name)) {
                                if (taskNodes.get(i1).preset == 2) {
                                    fixedValues.put("chance_source", taskNodes.get(i1).id);
                                    button.setText(taskNodes.get(i1).value);
                                }
                            }
                        }
                    }
                }
            } else if ("attachment".equals(list.get(i))) {
                // The fixed attachment row shows counts and opens the attachment screen.
                Button button = fixedButtons.get(list.get(i));
                button.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                if (mode == 1 && chanceInfo.chance_type.equals(chanceTypeId)) {
                    // Server attachments are sorted by attach_type: 1 to voices, 2 to pictures, 4
                    // to movies, any other value to files. Each id also goes into the matching
                    // delete list, and putAttachments later removes the ids that are still
                    // attached. The lists are then shared with the application, so the attachment
                    // screen starts from them.
                    List<AttachFileBean> lists = chanceInfo.files;
                    if (lists != null && lists.size() != 0) {
                        for (int j = 0; j < lists.size(); j++) {
                            AttachFileBean attachFileBean = lists.get(j);
                            if (attachFileBean.getAttach_type() == 1) {
                                voices.add(new UploadVoiceBean(attachFileBean.getAttach_id(), attachFileBean.getAudio_duration()));
                                voiceDeleteIds.add(attachFileBean.getAttach_id());
                            } else if (attachFileBean.getAttach_type() == 2) {
                                pictures.add(new UploadBitmapBean(attachFileBean.getAttach_id(), null));
                                bitmapDeleteIds.add(attachFileBean.getAttach_id());
                            } else if (attachFileBean.getAttach_type() == 4) {
                                movies.add(new UploadFileBean(attachFileBean.getAttach_id(), attachFileBean.getFilename(),
                                        attachFileBean.getFilesize(), new File("http")));
                                movieDeleteIds.add(attachFileBean.getAttach_id());
                            } else {
                                uploadFiles.add(new UploadFileBean(attachFileBean.getAttach_id(), attachFileBean.getFilename(),
                                        attachFileBean.getFilesize(), new File("http")));
                                fileDeleteIds.add(attachFileBean.getAttach_id());
                            }
                        }
                        // Sharing the list objects lets the attachment screen change them
                        // directly; onActivityResult then reads them back from the application.
                        app.setPendingBitmaps(pictures);
                        app.setUploadFiles(uploadFiles);
                        app.setUploadVoices(voices);
                        app.setPendingFiles(movies);
                    }
                } else if (mode == 3 && originalTypeId.equals(chanceTypeId)) {
                    // A draft from saveDraft splits into eight parts, the picture, voice, file and
                    // movie parts possibly empty; the isEmpty checks skip empty ones. The length
                    // tells how many of them are present.
                    if (dataParts.length >= 5) {
                        if (dataParts.length == 5) {
                            String bitmapId = dataParts[4];
                            if (!TextUtils.isEmpty(bitmapId)) {
                                pictures.addAll(FileUtils.parseBitmapBeans(bitmapId));
                                app.setPendingBitmaps(pictures);
                            }
                        } else if (dataParts.length == 6) {
                            String bitmapId = dataParts[4];
                            if (!TextUtils.isEmpty(bitmapId)) {
                                pictures.addAll(FileUtils.parseBitmapBeans(bitmapId));
                                app.setPendingBitmaps(pictures);
                            }
                            String voiceId = dataParts[5];
                            if (!TextUtils.isEmpty(voiceId)) {
                                voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                                app.setUploadVoices(voices);
                            }
                        } else if (dataParts.length == 7) {
                            String bitmapId = dataParts[4];
                            if (!TextUtils.isEmpty(bitmapId)) {
                                pictures.addAll(FileUtils.parseBitmapBeans(bitmapId));
                                app.setPendingBitmaps(pictures);
                            }
                            String voiceId = dataParts[5];
                            if (!TextUtils.isEmpty(voiceId)) {
                                voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                                app.setUploadVoices(voices);
                            }
                            String fileId = dataParts[6];
                            if (!TextUtils.isEmpty(fileId)) {
                                uploadFiles.addAll(FileUtils.parseFileBeans(fileId));
                                app.setUploadFiles(uploadFiles);
                            }
                        } else if (dataParts.length == 8) {
                            // For example, a record ending in "|/a.jpg|||" gives one picture and
                            // empty voice, file and movie parts, which are skipped.
                            String bitmapId = dataParts[4];
                            if (!TextUtils.isEmpty(bitmapId)) {
                                pictures.addAll(FileUtils.parseBitmapBeans(bitmapId));
                                app.setPendingBitmaps(pictures);
                            }
                            String voiceId = dataParts[5];
                            if (!TextUtils.isEmpty(voiceId)) {
                                voices.addAll(FileUtils.parseVoiceBeans(voiceId));
                                app.setUploadVoices(voices);
                            }
                            String fileId = dataParts[6];
                            if (!TextUtils.isEmpty(fileId)) {
                                uploadFiles.addAll(FileUtils.parseFileBeans(fileId));
                                app.setUploadFiles(uploadFiles);
                            }
                            String movieId = dataParts[7];
                            if (!TextUtils.isEmpty(movieId)) {
                                movies.addAll(FileUtils.parseFileBeans(movieId));
                                app.setPendingFiles(movies);
                            }
                        }
                    }
                }
                // The label counts what is attached now, in picture, voice, movie, file order;
                // with nothing attached every count is 0.
                button.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
                        + voices.size() + context.getString(R.string.upload_voice_count) + "，"
                        + movies.size() + context.getString(R.string.upload_movie_count) + "，"
                        + uploadFiles.size() + context.getString(R.string.upload_file_count));
            }
        }
    }

    /**
     * 组装提交参数
     *
     * @param params 参数
     * @param prefix 前缀
     */
    public void putFormParams(RequestParams params, String prefix) {
        // Puts every value to be submitted, with the given prefix on each key. Edit mode sends
        // cid. Other modes start TrackUploadService with pointtype 57 and, when the form comes
        // from a clue, send clue_id. The fixed names come from the full ChanceFieldNames list
        // minus the hidden ones, so a visible name with no row on screen is still sent as an empty
        // string.
        if (mode == 1) {
            params.put(prefix + "cid", chanceInfo.chance_id);
        } else {
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 57);
            startService(intent);
            if (mode == 2) {
                params.put(prefix + "clue_id", clueId);
            }
        }
        // The seven fixed inputs are always sent: trimmed text for name and amount, view text for
        // the dates, and the kept ids for customer, stage and type.
        params.put(prefix + "title", nameEdit.getText().toString().trim());
        params.put(prefix + "amount", amountEdit.getText().toString().trim());
        params.put(prefix + "customerid", customerId);
        params.put(prefix + "time", findTimeView.getText().toString());
        params.put(prefix + "sign_date", signTimeView.getText().toString());
        params.put(prefix + "stage", stageId);
        params.put(prefix + "chance_type", chanceTypeId);
        // 隐藏的固定字段不提交
        List<String> fieldNames = new ChanceFieldNames().getFieldNames();
        // Hidden names are left out of the request entirely, not sent empty.
        fieldNames.removeAll(hiddenFieldNames);
        for (int i = 0; i < fieldNames.size(); i++) {
            String fieldName = fieldNames.get(i);
            // Text fields send their trimmed box text, or "" when no box was built for them.
            if ("friend".equals(fieldName) || "content".equals(fieldName)) {
                if (fixedEditTexts.containsKey(fieldName)) {
                    params.put(prefix + fieldName, fixedEditTexts.get(fieldName).getText().toString().trim());
                } else {
                    params.put(prefix + fieldName, "");
                }
            } else if ("contacts_ids".equals(fieldName) || "opponent".equals(fieldName) || "chance_source".equals(fieldName)) {
                // Picker fields send the stored ids, or "" when nothing was picked.
                if (fixedValues.containsKey(fieldName)) {
                    params.put(prefix + fieldName, fixedValues.get(fieldName));
                } else {
                    params.put(prefix + fieldName, "");
                }
            } else if ("attachment".equals(fieldName)) {
                // putAttachments removes kept ids from the delete lists. Copies are taken first
                // and put back afterwards, so a repeated submit starts from the full lists again.
                List<String> originalBitmapIds = new ArrayList<>(bitmapDeleteIds);
                List<String> originalVoiceIds = new ArrayList<>(voiceDeleteIds);
                List<String> originalFileIds = new ArrayList<>(fileDeleteIds);
                List<String> originalMovieIds = new ArrayList<>(movieDeleteIds);
                putAttachments(params, prefix);
                // Only edit mode sends attachment_dels; only edit mode fills the delete lists with
                // server ids.
                if (mode == 1) {
                    params.put(prefix + "attachment_dels", getDeleteIds());
                }
                bitmapDeleteIds = originalBitmapIds;
                voiceDeleteIds = originalVoiceIds;
                fileDeleteIds = originalFileIds;
                movieDeleteIds = originalMovieIds;
            }
        }
        // Old server ids are stored per field in separate maps: pictures in getDefinedBitmapIds,
        // voices in getDefinedVoiceIds and files in getDefinedFileIds. These match the maps
        // fillDefinedFields filled in mode 1.
        Map<Integer, List<UploadBitmapBean>> bitmapsById = app.getBitmapsById();
        Map<Integer, List<String>> bitmapIdsById = app.getDefinedBitmapIds();
        Map<Integer, List<UploadFileBean>> filesById = app.getFilesById();
        Map<Integer, List<String>> fileIdsById = app.getDefinedFileIds();
        Map<Integer, List<UploadVoiceBean>> voicesById = app.getVoicesById();
        Map<Integer, List<String>> voiceIdsById = app.getDefinedVoiceIds();
        // For each picture, voice or file field, an entry whose id is among the field's server ids
        // is kept and struck off a copy of those ids. Any other entry is a local file, uploaded as
        // defined_field_<id>_<index>. The server ids left over are comma-joined and sent as
        // <id>_dels. For example, server ids [a, b] and entries [a, /x.jpg] upload x.jpg at index
        // 1 and send "b" for deletion. A field with no entries sends all its server ids for
        // deletion.
        for (Map.Entry<Integer, DefinedBean> entry : definedFields.entrySet()) {
            DefinedBean bean = entry.getValue();
            int fieldId = bean.getField_id();
            if (bean.getFtype() == 11 || bean.getFtype() == 12) {
                if (bitmapsById != null && bitmapsById.size() != 0) {
                    List<UploadBitmapBean> bitmapBeans = bitmapsById.get(fieldId);
                    // The ids are copied so that striking off kept ids leaves the application's
                    // stored lists intact for another submit.
                    List<String> oldIds = bitmapIdsById.get(fieldId) == null ? null : new ArrayList<>(bitmapIdsById.get(fieldId));
                    if (bitmapBeans != null && bitmapBeans.size() != 0) {
                        for (int i = 0; i < bitmapBeans.size(); i++) {
                            UploadBitmapBean bitmapBean = bitmapBeans.get(i);
                            if (oldIds != null && oldIds.contains(bitmapBean.getId())) {
                                oldIds.remove(bitmapBean.getId());
                            } else {
                                File file = new File(bitmapBean.getId());
                                // A local picture whose file is gone sends no part.
                                if (file.exists()) {
                                    try {
                                        FileInputStream fis = new FileInputStream(file);
                                        params.put(prefix + "defined_field_" + fieldId + "_" + i, fis, file.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    } else if (oldIds != null && oldIds.size() != 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    }
                } else {
                    // When the picture map is empty, every field's server ids are sent for
                    // deletion.
                    List<String> oldIds = bitmapIdsById.get(fieldId);
                    if (oldIds != null && oldIds.size() != 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    }
                }
            } else if (bean.getFtype() == 13) {
                if (voicesById != null && voicesById.size() != 0) {
                    List<UploadVoiceBean> voiceBeans = voicesById.get(fieldId);
                    // Voices follow the same rule as pictures: kept server ids are struck off the
                    // copy, and local paths are uploaded.
                    List<String> oldIds = voiceIdsById.get(fieldId) == null ? null : new ArrayList<>(voiceIdsById.get(fieldId));
                    if (voiceBeans != null && voiceBeans.size() != 0) {
                        for (int i = 0; i < voiceBeans.size(); i++) {
                            UploadVoiceBean voiceBean = voiceBeans.get(i);
                            if (oldIds != null && oldIds.contains(voiceBean.getId())) {
                                oldIds.remove(voiceBean.getId());
                            } else {
                                try {
                                    File file = new File(voiceBean.getId());
                                    FileInputStream fis = new FileInputStream(file);
                                    params.put(prefix + "defined_field_" + fieldId + "_" + i, fis, file.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    } else if (oldIds != null && oldIds.size() != 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    }
                } else {
                    // When the voice map is empty, all server ids of the field are sent for
                    // deletion; with no stored ids the buffer stays empty and nothing is put.
                    List<String> oldIds = voiceIdsById.get(fieldId);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                        sb.append(oldIds.get(i));
                        sb.append(",");
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                    }
                }
            } else if (bean.getFtype() == 14) {
                if (filesById != null && filesById.size() != 0) {
                    List<UploadFileBean> fileBeans = filesById.get(fieldId);
                    // Files follow the same rule; local files are opened from their File object.
                    List<String> oldIds = fileIdsById.get(fieldId) == null ? null : new ArrayList<>(fileIdsById.get(fieldId));
                    if (fileBeans != null && fileBeans.size() != 0) {
                        for (int i = 0; i < fileBeans.size(); i++) {
                            UploadFileBean fileBean = fileBeans.get(i);
                            if (oldIds != null && oldIds.contains(fileBean.getId())) {
                                oldIds.remove(fileBean.getId());
                            } else {
                                try {
                                    File file = fileBean.getFile();
                                    FileInputStream fis = new FileInputStream(file);
                                    params.put(prefix + "defined_field_" + fieldId + "_" + i, fis, file.getName());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    } else if (oldIds != null && oldIds.size() != 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < oldIds.size(); i++) {
                            sb.append(oldIds.get(i));
                            sb.append(",");
                        }
                        if (!TextUtils.isEmpty(sb.toString())) {
                            params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                        }
                    }
                } else {
                    // When the file map is empty, the field's server ids are all sent for
                    // deletion.
                    List<String> oldIds = fileIdsById.get(fieldId);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; oldIds != null && i < oldIds.size(); i++) {
                        sb.append(oldIds.get(i));
                        sb.append(",");
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        params.put(prefix + fieldId + "_dels", sb.substring(0, sb.lastIndexOf(",")));
                    }
                }
            }
        }
        try {
            // The choice values and then the edit box texts go into one JSON array of
            // field_id/value objects, with the id as a string, for example
            // [{"field_id":"5","value":"abc"}]. The array is sent as one chance_defined_fields
            // parameter.
            JSONArray array = new JSONArray();
            if (definedValues != null && definedValues.size() != 0) {
                for (Map.Entry<Integer, String> entry : definedValues.entrySet()) {
                    JSONObject object = new JSONObject();
                    object.put("field_id", String.valueOf(entry.getKey()));
                    object.put("value", entry.getValue());
                    array.put(object);
                }
            }
            if (definedEditTexts != null && definedEditTexts.size() != 0) {
                for (Map.Entry<Integer, EditText> entry : definedEditTexts.entrySet()) {
                    JSONObject object = new JSONObject();
                    object.put("field_id", String.valueOf(entry.getKey()));
                    object.put("value", entry.getValue().getText().toString().trim());
                    array.put(object);
                }
            }
            params.put(prefix + "chance_defined_fields", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the parameter is still sent, as an empty string.
            params.put(prefix + "chance_defined_fields", "");
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // Only forms that are not edit or workflow forms offer to keep a draft, and only when a
        // fixed input has content. Text in defined fields or attachments alone does not bring up
        // the prompt. The dialog's two buttons are handled in onClick: cancel leaves without
        // saving, confirm calls saveDraft.
        if (mode != 1 && mode != 4) {
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(amountEdit.getText().toString().trim())
                    || !TextUtils.isEmpty(customerId)
                    || !TextUtils.isEmpty(findTimeView.getText().toString())
                    || !TextUtils.isEmpty(stageId)
                    || !TextUtils.isEmpty(signTimeView.getText().toString())
                    || !TextUtils.isEmpty(chanceTypeId)) {
                // The dialog fills the screen width, wraps its height, and also closes on a touch
                // outside it, which keeps the screen open.
                discardDialog = new Dialog(context, R.style.MyDialogStyleBottom);
                discardDialog.setContentView(R.layout.dialog_notice);
                discardDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                discardDialog.setCanceledOnTouchOutside(true);
                Button normalBtn = (Button) discardDialog.findViewById(R.id.dialog_notice_cancle);
                Button tacticsBtn = (Button) discardDialog.findViewById(R.id.dialog_notice_confirm);
                TextView dialogContentText = (TextView) discardDialog.findViewById(R.id.dialog_notice_content);
                dialogContentText.setText(context.getString(R.string.drafts_dialog_text));

                // Both buttons go through the same listener type, so their taps arrive in onClick
                // under the dialog's button ids.
                tacticsBtn.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));
                normalBtn.setOnClickListener(new ActivityClickListener(SalesChanceAddActivity.this));

                discardDialog.show();
            } else {
                finish();
            }
        } else {
            // Edit and workflow forms close at once; nothing is saved.
            finish();
        }
    }

    /**
     * Static reference to the most recently initialised form. It is set in initData, used by
     * submit's success handler to close the screen, and cleared in onDestroy. Being static, it
     * keeps that activity reachable until it is cleared.
     */
    public static SalesChanceAddActivity currentInstance = null;
}
