package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.note.CostInfoBean;
import com.pelvelix.idaoweiv7.activity.project.ProjectListActivity;
import com.pelvelix.idaoweiv7.activity.salesmanage.SelectDepartActivity;
import com.pelvelix.idaoweiv7.activity.visit.VisitCustomerListActivity;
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
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class PayoutAddActivity extends BaseActivity implements View.OnClickListener{
    private TextView backView;
    private TextView titleView;
    private TextView rightButtonView;
    private LinearLayout detailLayout;
    private TextView detailView;
    private TextView typeView;
    /**
     * Field spec of the chosen payout type: entries joined by "||", each "key:flag", where flag
     * "1" sends the key to mustFieldKeys and "0" to noMustFieldKeys; for example
     * "isCauseDesc:1||isProject:0" gives one required text field and one optional picker.
     */
    private String typeExtInfo;
    private TextView typeLine1View;
    private LinearLayout typeLayout;
    private LinearLayout mustLayout;
    private LinearLayout noMustLayout;
    private IDaoweiApplication app;
    private LinearLayout noMustShowLayout;
    /**
     * Keys of optional fields in spec order; together with mustFieldKeys they decide which values
     * saveDraft and openApprovalFlow collect, required keys first.
     */
    private List<String> noMustFieldKeys;
    private List<String> mustFieldKeys;
    /**
     * EditTexts keyed by field key, filled by addFieldViews only for isCauseDesc, isSecretDesc and
     * isExpenseMemo, and read back by validateInput, saveDraft and openApprovalFlow.
     */
    private Map<String, EditText> textInputs;
    /**
     * Picker buttons keyed by field key; each button's tag is the same key, which the default
     * branch of onClick uses to choose the picker screen and onActivityResult uses to find the
     * button to relabel.
     */
    private Map<String, Button> selectButtons;
    /**
     * Id of the chosen payout type; empty means none, which validateInput refuses, and a new id
     * from the type picker rebuilds every extra field.
     */
    private String payoutTypeId;
    /**
     * Ids of the chosen cost records; replaced as a whole when the detail picker returns, and
     * joined with commas for drafts and for the approval screen.
     */
    private ArrayList<String> selectedCostIds;
    private Drawable arrowDrawable;
    private LinearLayout groupLayout;
    private TextView groupView;
    /**
     * Submitting department id; "" means none chosen, which validateInput refuses and
     * loadDepartGroups may overwrite once the group list arrives.
     */
    private String departId = "";
    /**
     * Attachment lists shown as counts in fileCountView; they are handed to the application
     * object, and after the file picker returns they are replaced by the application's lists.
     */
    private List<UploadBitmapBean> pictureList;
    private List<UploadFileBean> fileList;
    private List<UploadFileBean> movieList;
    private List<UploadVoiceBean> voiceList;
    /**
     * Ids of attachments that already exist on the server (filled for flag 3), so attachFiles can
     * leave those entries out of the upload.
     */
    private List<String> pictureServerIds;
    private List<String> voiceServerIds;
    private List<String> fileServerIds;
    private List<String> movieServerIds;
    // Copies taken by attachFiles and put back by joinServerIds, so a later submit sees every server id again.
    private List<String> originalPictureServerIds, originalVoiceServerIds, originalFileServerIds, originalMovieServerIds;
    private TextView fileCountView;
    private LinearLayout fileLayout;
    /**
     * Request codes tell the result branches in onActivityResult apart; typeRequestCode is also
     * the result code goBack and the dialog hand back to the calling screen.
     */
    private static final int  typeRequestCode = 11;               //类型大类请求码
    private static final int  detailRequestCode = 12;            //费用请求码
    private static final int  payeeRequestCode = 13;            //收款人请求码
    private static final int  applyGroupRequestCode = 14;       //部门请求码
    private static final int  userRequestCode = 15;         //专属责任人请求码
    private static final int  projectRequestCode = 16;      //项目请求码
    private static final int  travelRequestCode = 17;      //关联行程请求码
    private static final int  departRequestCode = 18;      //部门请求码
    private static final int  customerRequestCode = 19;      //客户名称请求码
    private static final int  fileRequestCode = 20;      //附件、声音、图片请求码
    /**
     * Entry mode from the intent extra "flag", default 0; initData handles 0, 3 and 4, and
     * loadDepartGroups treats 0, 1 and 2 alike and every other value as a mode with a stored
     * department.
     */
    private int entryFlag;
    /**
     * Sum and invoice count are kept as the strings the intent, draft or picker supplied and are
     * only shown or passed on, never computed here except the flag 3 count.
     */
    private String payoutSum = "0";
    private String billCount = "0";
    private String haveUserId;
    private String groupId;
    private String projectId;
    private String travelId;
    private String payeeName;
    private String payeeInfo;
    private String customerId;
    /**
     * Passed to PayoutDetailListActivity with the current selection; "0" unless a PayoutInfoBean
     * supplies another value.
     */
    private String masterId = "0";
    private Dialog noticeDialog;
    /**
     * Only filled by the detail picker result and handed back to PayoutSelectCostActivity when
     * leaving in flag 0 mode.
     */
    private String totalMoney = "0";
    private PayoutInfoBean payoutInfo;
    /**
     * Draft key=value pairs kept after initData because addFieldViews reads them again to prefill
     * the fields it creates.
     */
    private String[] requestPairs;
    /**
     * Becomes true once the detail picker has returned; only then do goBack and the dialog send a
     * result back to the calling screen.
     */
    private boolean ifSelectCost = false;
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy, so the public
     * attachFiles and joinServerIds can be reached from other classes.
     */
    public static PayoutAddActivity activityInstance=null;

    /**基础控件初始化方法*/
    @Override
    protected void initView() {
		// Tints the system bar with the list title color before the window is stretched to full
		// size.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setTintVisible(true);
		tintManager.setTintResource(R.color.main_listtitle_color);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Published early so the instance is reachable for as long as the activity lives.
		activityInstance = this;
        app = (IDaoweiApplication) getApplication();
        titleView = (TextView) findView(R.id.include_topbar_tv_title);
        backView = (TextView) findView(R.id.include_topbar_tv_back);
        rightButtonView = (TextView) findView(R.id.include_topbar_tv_right_button);
        detailView = (TextView) findView(R.id.payout_add_tv_detail);
        typeView = (TextView) findView(R.id.payout_add_tv_type);
        typeLine1View = (TextView) findView(R.id.payout_add_tv_type_line1);
        typeLayout = (LinearLayout) findView(R.id.payout_add_ll_type);
        detailLayout = (LinearLayout) findView(R.id.payout_add_ll_detail);
        mustLayout = (LinearLayout) findView(R.id.payout_add_ll_must);
        noMustLayout = (LinearLayout) findView(R.id.payout_add_ll_nomust);
        noMustShowLayout= (LinearLayout) findView(R.id.payout_add_ll_nomust_show);
        groupLayout = (LinearLayout) findView(R.id.payout_add_ll_group);
        groupView = (TextView) findView(R.id.payout_add_tv_group);
        fileCountView = (TextView) findView(R.id.payout_add_tv_file);
        fileLayout = (LinearLayout) findView(R.id.payout_add_ll_file);
        // Every list and map is created here, before initData runs, so the flag 3 and flag 4 paths
        // can add to them directly.
        selectedCostIds = new ArrayList<>();
        mustFieldKeys = new ArrayList<>();
        noMustFieldKeys = new ArrayList<>();
        textInputs = new HashMap<>();
        selectButtons = new HashMap<>();
        pictureList = new ArrayList<>();
        fileList = new ArrayList<>();
        movieList = new ArrayList<>();
        voiceList = new ArrayList<>();
        pictureServerIds = new ArrayList<>();
        voiceServerIds = new ArrayList<>();
        fileServerIds = new ArrayList<>();
        movieServerIds = new ArrayList<>();
        // setBounds is required because the buttons use setCompoundDrawables, which draws a
        // drawable only at bounds already set on it.
        arrowDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        titleView.setText(R.string.payout_add_tv_title);
        rightButtonView.setText(R.string.next_step);
        backView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);
        // Each listener wraps this activity, so all clicks arrive in onClick and are told apart by
        // view id or, for picker buttons, by tag.
        backView.setOnClickListener(new ActivityClickListener(this));
        rightButtonView.setOnClickListener(new ActivityClickListener(this));
        detailLayout.setOnClickListener(new ActivityClickListener(this));
        groupLayout.setOnClickListener(new ActivityClickListener(this));
        typeLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
    }

    /**数据初始化方法*/
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extra gives 0, the cost-selection mode.
        entryFlag = intent.getIntExtra("flag", 0);
        if(entryFlag == 0){
            // Flag 0 takes the sum, the invoice count and the chosen cost ids straight from the
            // calling screen.
            payoutSum = getIntent().getStringExtra("payout_sum");
            billCount = getIntent().getStringExtra("bill_count");
            selectedCostIds = getIntent().getStringArrayListExtra("select");
        }else if (entryFlag == 3){
            // Flag 3 copies type, spec, master id and department from the bean, and builds the
            // invoice count by adding each cost's bill_count; for example costs with "2" and "3"
            // give billCount "5".
            payoutInfo = (PayoutInfoBean) getIntent().getSerializableExtra("bean");
            payoutSum = payoutInfo.payout_sum;
            List<CostInfoBean> payouts = payoutInfo.payouts;
            int billCountToal = 0;
            for (int i = 0; i < payouts.size(); i++) {
                selectedCostIds.add(payouts.get(i).payout_id);
                // Each bill_count is parsed with Integer.parseInt, so a non-numeric count throws
                // NumberFormatException here.
                billCountToal+=Integer.parseInt(payouts.get(i).bill_count);
            }
            billCount = String.valueOf(billCountToal);
            payoutTypeId = payoutInfo.payout_type;
            typeView.setText(payoutInfo.type_name);
            typeExtInfo = payoutInfo.type_extinfo;
            masterId = payoutInfo.master_id;
            departId = payoutInfo.depart_id;
            // Must follow the assignments above, because addFieldViews reads entryFlag and
            // payoutInfo to prefill the widgets it builds.
            setupFieldViews();
            List<AttachFileBean> attachFileList = payoutInfo.sysAttaches;
            if(attachFileList!=null && attachFileList.size()!=0){
                for (int i = 0; i < attachFileList.size(); i++) {
                    AttachFileBean attachFileBean = attachFileList.get(i);
                    // Attach type 1 is a voice, 2 a picture, 4 a movie and any other value a file;
                    // each id is also stored as a server id so attachFiles does not upload it
                    // again.
                    if(attachFileBean.getAttach_type() == 1){
                        voiceList.add(new UploadVoiceBean(attachFileBean.getAttach_id(), attachFileBean.getAudio_duration()));
                        voiceServerIds.add(attachFileBean.getAttach_id());
                    }else if(attachFileBean.getAttach_type() == 2){
                        pictureList.add(new UploadBitmapBean(attachFileBean.getAttach_id(), null));
                        pictureServerIds.add(attachFileBean.getAttach_id());
                    }else if(attachFileBean.getAttach_type() == 4){
                        // The File is built from the relative path "http"; saveDraft writes only
                        // paths that exist, so such entries are left out of a draft unless a file
                        // at that path exists.
                        movieList.add(new UploadFileBean(attachFileBean.getAttach_id(),attachFileBean.getFilename(),attachFileBean.getFilesize(),new File("http")));
                        movieServerIds.add(attachFileBean.getAttach_id());
                    }else{
                        fileList.add(new UploadFileBean(attachFileBean.getAttach_id(),attachFileBean.getFilename(),attachFileBean.getFilesize(),new File("http")));
                        fileServerIds.add(attachFileBean.getAttach_id());
                    }
                }
                // Publishes the lists on the application object; only done when the bean has
                // attachments, and onDestroy clears these lists again.
                app.setPendingBitmaps(pictureList);
                app.setUploadFiles(fileList);
                app.setUploadVoices(voiceList);
                app.setPendingFiles(movieList);
            }
        }else if(entryFlag == 4){
            // Flag 4 rebuilds the form from a draft record written by saveDraft.
            String data = getIntent().getStringExtra("data");
            // Typed text may hold '|', '&' or '=': the fourth section runs up to the four
            // attachment sections at the end, and is split only before a key that saveDraft writes.
            String[] array = AppUtils.splitDraft(data, 4);
            String keyValues = array[3];
            // Splits only at an "&" directly followed by one of the keys saveDraft writes and "=",
            // so typed text may keep its own "&"; "ids=1,2&isCauseDesc=a&b&typeid=7,X" gives
            // "ids=1,2", "isCauseDesc=a&b" and "typeid=7,X".
            requestPairs = keyValues.split("&(?=(typeid|extinfo|groupId|payout_sum|bill_count|ids|isCauseDesc|isSecretDesc"
                    + "|isExpenseMemo|isHaveUser|isGroup|isProject|isTravel|isPayee|isCustomer)=)");
            for (String requestPair : requestPairs) {
                // Each pair is split at its first "=".
                String[] pair = requestPair.split("=", 2);
                if(pair.length==2){
                    // ids is a comma-joined list, as saveDraft builds it; a single id is added as
                    // it stands.
                    if ("ids".equals(pair[0])) {
                        if (pair[1].contains(",")) {
                            String[] split = pair[1].split(",");
                            Collections.addAll(selectedCostIds, split);
                        } else {
                            selectedCostIds.add(pair[1]);
                        }
                    } else if ("typeid".equals(pair[0])) {
                        // typeid is stored as "id,name": "7,X" gives payoutTypeId "7" and the
                        // label "X".
                        payoutTypeId = pair[1].split(",")[0];
                        typeView.setText(pair[1].split(",")[1]);
                    } else if ("groupId".equals(pair[0])) {
                        // Only the department id is restored; its name reaches groupView later,
                        // when loadDepartGroups finds that id among the user's groups.
                        departId = pair[1].split(",")[0];
                    } else if ("extinfo".equals(pair[0])) {
                        // saveDraft turned every "||" into ";;" so the spec does not clash with
                        // the record's "|" separators; this puts the "||" back for
                        // setupFieldViews.
                        typeExtInfo = pair[1].replaceAll(";;",("\\|\\|"));
                    } else if ("payout_sum".equals(pair[0])) {
                        payoutSum = pair[1];
                    } else if ("bill_count".equals(pair[0])) {
                        billCount = pair[1];
                    }
                }
            }
            // Runs after every pair is read, because the field widgets take their draft values
            // from requestPairs.
            setupFieldViews();
            // A draft from saveDraft splits into 8 parts, the attachment sections possibly empty.
            // Index 4 holds pictures, 5 voices, 6 files and 7 movies.
            switch (array.length) {
                // A shorter array restores only the sections it reaches: 5 gives pictures, 6 adds
                // voices, 7 adds files, and 8 also movies; an empty section adds nothing and
                // leaves the application list untouched.
                case 5:
                    String pictureIds1 = array[4];
                    if(!TextUtils.isEmpty(pictureIds1)){
                        pictureList.addAll(FileUtils.parseBitmapBeans(pictureIds1));
                        app.setPendingBitmaps(pictureList);
                    }
                    break;
                case 6:
                    String pictureIds2 = array[4];
                    if(!TextUtils.isEmpty(pictureIds2)){
                        pictureList.addAll(FileUtils.parseBitmapBeans(pictureIds2));
                        app.setPendingBitmaps(pictureList);
                    }
                    String voiceInfos2 = array[5];
                    if(!TextUtils.isEmpty(voiceInfos2)){
                        voiceList.addAll(FileUtils.parseVoiceBeans(voiceInfos2));
                        app.setUploadVoices(voiceList);
                    }
                    break;
                case 7:
                    String pictureIds3 = array[4];
                    if(!TextUtils.isEmpty(pictureIds3)){
                        pictureList.addAll(FileUtils.parseBitmapBeans(pictureIds3));
                        app.setPendingBitmaps(pictureList);
                    }
                    String voiceInfos3 = array[5];
                    if(!TextUtils.isEmpty(voiceInfos3)){
                        voiceList.addAll(FileUtils.parseVoiceBeans(voiceInfos3));
                        app.setUploadVoices(voiceList);
                    }
                    String filePaths3 = array[6];
                    if(!TextUtils.isEmpty(filePaths3)){
                        fileList.addAll(FileUtils.parseFileBeans(filePaths3));
                        app.setUploadFiles(fileList);
                    }
                    break;
                case 8:
                    String pictureIds = array[4];
                    if(!TextUtils.isEmpty(pictureIds)){
                        pictureList.addAll(FileUtils.parseBitmapBeans(pictureIds));
                        app.setPendingBitmaps(pictureList);
                    }
                    String voiceInfos = array[5];
                    if(!TextUtils.isEmpty(voiceInfos)){
                        voiceList.addAll(FileUtils.parseVoiceBeans(voiceInfos));
                        app.setUploadVoices(voiceList);
                    }
                    String filePaths = array[6];
                    if(!TextUtils.isEmpty(filePaths)){
                        fileList.addAll(FileUtils.parseFileBeans(filePaths));
                        app.setUploadFiles(fileList);
                    }
                    String moviePaths = array[7];
                    if(!TextUtils.isEmpty(moviePaths)){
                        movieList.addAll(FileUtils.parseFileBeans(moviePaths));
                        app.setPendingFiles(movieList);
                    }
                    break;
            }
        }
        // Fetched for every entry mode; the reply arrives later and may set or clear departId and
        // groupView.
        loadDepartGroups();
        // Summary line: number of chosen costs, invoice count and sum, with texts from resources
        // in between.
        detailView.setText(selectedCostIds.size() + context.getString(R.string.payout_select_cost_cost_desc) + billCount + context.getString(R.string.payout_select_cost_invoince_desc) + " " + payoutSum);
        // Shows the attachment counts in the order pictures, voices, movies, files.
        fileCountView.setText(pictureList.size() + context.getString(R.string.upload_pic_count) + "，" +
                voiceList.size() + context.getString(R.string.upload_voice_count) + "，" +
                movieList.size() + context.getString(R.string.upload_movie_count) + "，" +
                fileList.size() + context.getString(R.string.upload_file_count));
    }

    /**隐藏控件初始化方法*/
    private void setupFieldViews() {
        // An empty or null spec leaves the form without extra fields.
        if(!TextUtils.isEmpty(typeExtInfo)){
            String[] fieldInfos = typeExtInfo.split("\\|\\|");
            for (String fieldInfo : fieldInfos) {
                // Only the flags "1" and "0" count; an entry such as "isTravel:2" is skipped, so
                // "isCauseDesc:1||isProject:0||isTravel:2" gives must [isCauseDesc] and optional
                // [isProject].
                String[] fields = fieldInfo.split(":");
                if("1".equals(fields[1])){
                    mustFieldKeys.add(fields[0]);
                }else if("0".equals(fields[1])){
                    noMustFieldKeys.add(fields[0]);
                }
            }
            // The line under the type row is shown only when there are required fields.
            if(mustFieldKeys.size()!=0){
                mustLayout.setVisibility(View.VISIBLE);
                typeLine1View.setVisibility(View.VISIBLE);
                addFieldViews(mustFieldKeys, mustLayout);
            }else{
                typeLine1View.setVisibility(View.GONE);
            }
            // Keys are appended to the lists and views to the layouts, so switching type needs the
            // lists and layouts cleared first, as onActivityResult does before calling this again.
            if(noMustFieldKeys.size()!=0){
                noMustShowLayout.setVisibility(View.VISIBLE);
                noMustLayout.setVisibility(View.VISIBLE);
                addFieldViews(noMustFieldKeys, noMustLayout);
            }
        }
    }

    @Override
	public void onBackPressed() {
        // Back presses take the same path as the top bar back button.
        goBack();
	}

    /**返回方法*/
    private void goBack(){
        // Outside flag 3, any chosen cost, type, department or attachment brings up the save-draft
        // dialog; a department filled in by loadDepartGroups counts too.
        if(entryFlag !=3 && (selectedCostIds.size()!=0 || !TextUtils.isEmpty(payoutTypeId) || !TextUtils.isEmpty(departId) || pictureList.size()!=0 || fileList.size()!=0 || voiceList.size()!=0 || movieList.size()!=0)){
            noticeDialog = new Dialog(context,R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button noticeCancleButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button noticeConfirmButton = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView contentView = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            contentView.setText(context.getString(R.string.drafts_dialog_text));
            // Both dialog buttons report to onClick, which tells them apart by id.
            noticeConfirmButton.setOnClickListener(new ActivityClickListener(this));
            noticeCancleButton.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        }else if(entryFlag == 0 && ifSelectCost){
            Intent resultIntent = new Intent(context,PayoutSelectCostActivity.class);
            resultIntent.putStringArrayListExtra("select", selectedCostIds);
            resultIntent.putExtra("bill_count", billCount);
            resultIntent.putExtra("total_money",totalMoney);
            setResult(typeRequestCode,resultIntent);
            finish();
        }else if(entryFlag == 3 && ifSelectCost){
            Intent resultIntent = new Intent(context,PayoutInfoActivity.class);
            resultIntent.putExtra("isChange",true);
            setResult(typeRequestCode,resultIntent);
            finish();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // The approval screen opens only when every required input passes validateInput.
                if (validateInput()){
                    openApprovalFlow();
                }
                break;
            case R.id.payout_add_ll_type:
                // Type picker opened with flag 40; its reply arrives in onActivityResult as cs_id,
                // cs_name and extinfo.
                Intent intent = new Intent(context, SelectStatusActivity.class);
                intent.putExtra("flag", 40);
                startActivityForResult(intent, typeRequestCode);
                break;
            case R.id.payout_add_ll_detail:
                Intent detailIntent = new Intent(context, PayoutDetailListActivity.class);
                // The picker receives the current selection and masterId, and its reply replaces
                // selection, sum, count and total.
                detailIntent.putStringArrayListExtra("select",selectedCostIds);
                detailIntent.putExtra("master_id",masterId);
                startActivityForResult(detailIntent, detailRequestCode);
                break;
            case R.id.payout_add_ll_group:
                Intent intentSel = new Intent(context, ApplySelectGroupActivity.class);
                startActivityForResult(intentSel, applyGroupRequestCode);
                break;
            case R.id.payout_add_ll_file:
                Intent intentFile = new Intent(context, SelectFileActivity.class);
                startActivityForResult(intentFile, fileRequestCode);
                break;
            // Saves a draft; saveDraft also closes the screen.
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                saveDraft();
                break;
            // Discards the input but still hands a changed cost selection back in flag 0, just as
            // goBack does.
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                if(entryFlag == 0 && ifSelectCost){
                    Intent resultIntent = new Intent(context,PayoutSelectCostActivity.class);
                    resultIntent.putStringArrayListExtra("select", selectedCostIds);
                    resultIntent.putExtra("bill_count", billCount);
                    resultIntent.putExtra("total_money",totalMoney);
                    setResult(typeRequestCode,resultIntent);
                }
                finish();
                break;
            default:
                // Views without a tag give a null key here, which HashMap's containsKey answers
                // with false, so such clicks do nothing.
                if(selectButtons.containsKey(view.getTag())){
                    String tag = (String) view.getTag();
                    if("isHaveUser".equals(tag)){
                        Intent selPerson = new Intent(context, SelectPersonActivity.class);
                        selPerson.putExtra("flag", 33);
                        startActivityForResult(selPerson, userRequestCode);
                    }else if("isGroup".equals(tag)){
                        Intent selGroup = new Intent(context, SelectDepartActivity.class);
                        selGroup.putExtra("flag", 18);
                        startActivityForResult(selGroup, departRequestCode);
                    }else if("isProject".equals(tag)){
                        Intent selProject = new Intent(context, ProjectListActivity.class);
                        selProject.putExtra("flag", 5);
                        startActivityForResult(selProject, projectRequestCode);
                    }else if("isTravel".equals(tag)){
                        Intent selTravle = new Intent(context, TravelListActivity.class);
                        selTravle.putExtra("flag", 1);
                        startActivityForResult(selTravle, travelRequestCode);
                    }else if("isPayee".equals(tag)){
                        Intent selPayee = new Intent(context, PayoutSelectReceiverListActivity.class);
                        startActivityForResult(selPayee, payeeRequestCode);
                    }else if("isCustomer".equals(tag)){
                        Intent selCustomer = new Intent(context, VisitCustomerListActivity.class);
                        selCustomer.putExtra("flag", 21);
                        startActivityForResult(selCustomer, customerRequestCode);
                    }
                }
                break;
        }
    }

    /**保存草稿方法*/
    private void saveDraft() {
        // RequestParams serves only as a key=value store here; its text form becomes the fourth
        // section of the draft record.
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(payoutTypeId)){
            // Id and display name joined by a comma, the "id,name" form that initData and
            // addFieldViews split again.
            params.put("typeid", payoutTypeId + "," +typeView.getText().toString());
            if(!TextUtils.isEmpty(typeExtInfo)){
                // Swaps "||" for ";;" so the spec cannot be mistaken for "|" section separators
                // when the draft is read back.
                params.put("extinfo", typeExtInfo.replaceAll("\\|\\|", (";;")));
            }
        }
        if(!TextUtils.isEmpty(departId)){
            // The department name is stored too, though only the id is read back on restore.
            params.put("groupId", departId + "," +groupView.getText().toString());
        }
        params.put("payout_sum", payoutSum);
        params.put("bill_count", billCount);
        if(selectedCostIds.size()!=0){
            // Comma-joined ids, for example "4,9,12".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < selectedCostIds.size(); i++) {
                if(i==0){
                    builder.append(selectedCostIds.get(i));
                } else {
                    builder.append(",");
                    builder.append(selectedCostIds.get(i));
                }
            }
            params.put("ids", builder.toString());
        }
        // Required keys come first; each text key has an EditText in textInputs because
        // addFieldViews creates one for every such key it is given.
        List<String> allFields = new ArrayList<>();
        allFields.addAll(mustFieldKeys);
        allFields.addAll(noMustFieldKeys);
        for (int i = 0; i < allFields.size(); i++) {
            if("isCauseDesc".equals(allFields.get(i))){
                params.put("isCauseDesc", textInputs.get("isCauseDesc").getText().toString().trim());
            }else if("isSecretDesc".equals(allFields.get(i))){
                params.put("isSecretDesc", textInputs.get("isSecretDesc").getText().toString().trim());
            }else if("isExpenseMemo".equals(allFields.get(i))){
                params.put("isExpenseMemo", textInputs.get("isExpenseMemo").getText().toString().trim());
            }else if("isHaveUser".equals(allFields.get(i))){
                // Picker values are written only when an id was chosen, as "id,name" with the name
                // taken from the button text.
                if(!TextUtils.isEmpty(haveUserId)){
                    params.put("isHaveUser", haveUserId + "," + selectButtons.get("isHaveUser").getText().toString());
                }
            }else if("isGroup".equals(allFields.get(i))){
                if(!TextUtils.isEmpty(groupId)){
                    params.put("isGroup", groupId + "," + selectButtons.get("isGroup").getText().toString());
                }
            }else if("isProject".equals(allFields.get(i))){
                if(!TextUtils.isEmpty(projectId)){
                    params.put("isProject", projectId + "," + selectButtons.get("isProject").getText().toString());
                }
            }else if("isTravel".equals(allFields.get(i))){
                if(!TextUtils.isEmpty(travelId)){
                    params.put("isTravel", travelId + "," + selectButtons.get("isTravel").getText().toString());
                }
            }else if("isPayee".equals(allFields.get(i))){
                if(!TextUtils.isEmpty(payeeName)){
                    // Payee is stored as "name,info"; on restore the info part is read only when
                    // the value holds a comma.
                    params.put("isPayee", payeeName + "," + payeeInfo);
                }
            }else if("isCustomer".equals(allFields.get(i))){
                if(!TextUtils.isEmpty(customerId)){
                    params.put("isCustomer", customerId + "," + selectButtons.get("isCustomer").getText().toString());
                }
            }
        }
        StringBuffer bitmapIds = new StringBuffer();
        StringBuffer filePaths = new StringBuffer();
        StringBuffer voiceIds = new StringBuffer();
        StringBuffer moviePaths = new StringBuffer();
        // Pictures are saved by id, and files and movies by path, but only when that path exists
        // on disk.
        for (int i = 0; i < pictureList.size(); i++) {
            UploadBitmapBean bean = pictureList.get(i);
            bitmapIds.append(bean.getId());
            bitmapIds.append(",");
        }
        for (int i = 0; i < fileList.size(); i++) {
            UploadFileBean bean = fileList.get(i);
            File file = bean.getFile();
            if(file.exists()){
                filePaths.append(file.getPath());
                filePaths.append(",");
            }
        }
        for (int i = 0; i < movieList.size(); i++) {
            UploadFileBean bean = movieList.get(i);
            File file = bean.getFile();
            if(file.exists()){
                moviePaths.append(file.getPath());
                moviePaths.append(",");
            }
        }
        // Each voice is written as its id, a space and its duration, for example "v1 12,v2 5".
        if(voiceList.size()!=0){
            for (int i = 0; i < voiceList.size(); i++) {
                UploadVoiceBean bean = voiceList.get(i);
                voiceIds.append(bean.getId());
                voiceIds.append(" ");
                voiceIds.append(bean.getDurtion());
                voiceIds.append(",");
            }
        }
        // Cuts off the trailing comma; an empty buffer gives "".
        String voiceInfos = TextUtils.isEmpty(voiceIds)?"":voiceIds.substring(0,voiceIds.lastIndexOf(","));
        String bitmapIdsContent = TextUtils.isEmpty(bitmapIds)?"":bitmapIds.substring(0,bitmapIds.lastIndexOf(","));
        String fileNames = TextUtils.isEmpty(filePaths)?"":filePaths.substring(0, filePaths.lastIndexOf(","));
        String movieNames = TextUtils.isEmpty(moviePaths)?"":moviePaths.substring(0, moviePaths.lastIndexOf(","));
        // Eight "|" sections: the literal "11", a label from resources, the current date and time,
        // the field pairs, then pictures, voices, files and movies; with no attachments the record
        // ends in the pairs followed by "||||".
        String content = "11" + "|" + context.getString(R.string.drafts_approval_payout) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + bitmapIdsContent + "|" + voiceInfos + "|" + fileNames + "|" + movieNames;
        String userId = mSharedPreferencesHelper.getString("user_id");
        // The draft is stored under the current user's id; the toast appears only when storing
        // succeeds, while the screen closes either way.
        if (FileUtils.appendRecord(context, userId,content)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        // As in goBack, a changed cost selection goes back to the cost screen before closing.
        if(entryFlag == 0 && ifSelectCost){
            Intent resultIntent = new Intent(context,PayoutSelectCostActivity.class);
            resultIntent.putStringArrayListExtra("select", selectedCostIds);
            resultIntent.putExtra("bill_count", billCount);
            resultIntent.putExtra("total_money",totalMoney);
            setResult(typeRequestCode,resultIntent);
        }
        finish();
    }

    /**申请子表跳转方法*/
    private void openApprovalFlow() {
        // The approval screen gets flag 2, the entry mode as "motify", the department, and for
        // flag 3 the whole bean.
        Intent intent = new Intent(context, ApprovalFlowActivity.class);
        intent.putExtra("flag",2);
        intent.putExtra("motify", entryFlag);
        intent.putExtra("group_id", departId);
        if (entryFlag == 3){
            intent.putExtra("bean",payoutInfo);
        }
        intent.putExtra("payout_type", payoutTypeId);
        intent.putExtra("payout_sum", payoutSum);
        // Cost ids joined by commas, the same form saveDraft writes.
        StringBuilder payoutIds = new StringBuilder();
        for (int i = 0; i < selectedCostIds.size(); i++) {
            if(i == 0){
                payoutIds.append(selectedCostIds.get(i));
            }else{
                payoutIds.append(",");
                payoutIds.append(selectedCostIds.get(i));
            }
        }
        intent.putExtra("payout_ids", payoutIds.toString());
        // The full key list, required keys first, tells the next screen which value extras below
        // were filled.
        ArrayList<String> allFileds = new ArrayList<>();
        allFileds.addAll(mustFieldKeys);
        allFileds.addAll(noMustFieldKeys);
        intent.putStringArrayListExtra("normalList", allFileds);
        // Each recognised key adds its value; a picker id never chosen goes as null or as "" after
        // a type switch.
        for (int i = 0; i < allFileds.size(); i++) {
            if("isCauseDesc".equals(allFileds.get(i))){
                intent.putExtra("cause_desc",textInputs.get("isCauseDesc").getText().toString().trim());
            }else if("isSecretDesc".equals(allFileds.get(i))){
                intent.putExtra("secret_desc",textInputs.get("isSecretDesc").getText().toString().trim());
            }else if("isExpenseMemo".equals(allFileds.get(i))){
                intent.putExtra("memo",textInputs.get("isExpenseMemo").getText().toString().trim());
            }else if("isHaveUser".equals(allFileds.get(i))){
                intent.putExtra("have_user_id",haveUserId);
            }else if("isGroup".equals(allFileds.get(i))){
                intent.putExtra("groupId",groupId);
            }else if("isProject".equals(allFileds.get(i))){
                intent.putExtra("project_id",projectId);
            }else if("isTravel".equals(allFileds.get(i))){
                intent.putExtra("travel_id",travelId);
            }else if("isPayee".equals(allFileds.get(i))){
                intent.putExtra("payee_name",payeeName);
                intent.putExtra("payee_info",payeeInfo);
            }else if("isCustomer".equals(allFileds.get(i))){
                intent.putExtra("customer_id",customerId);
            }
        }
        // Started without a result, so this screen stays open underneath.
        context.startActivity(intent);
    }

    /**界面必填项校验输入方法*/
    private boolean validateInput() {
        // Checks run in a fixed order (costs, department, type, then required fields in spec
        // order); the first failure shows its toast and stops the check.
        if(selectedCostIds.size()==0){
            ToastCompat.makeToast(context, R.string.payout_add_tv_detail_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(departId)){                                                                                        //部门为空时提示
            ToastCompat.makeToast(context, R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(payoutTypeId)){
            ToastCompat.makeToast(context, R.string.farmsales_design_add_type_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        for (int i = 0; i < mustFieldKeys.size(); i++) {
            if( "isCauseDesc".equals(mustFieldKeys.get(i))
                    ||"isExpenseMemo".equals(mustFieldKeys.get(i))
                    ||"isSecretDesc".equals(mustFieldKeys.get(i))){
                // A required text field fails when its EditText is missing or holds only
                // whitespace.
                if(!textInputs.containsKey(mustFieldKeys.get(i)) || TextUtils.isEmpty(textInputs.get(mustFieldKeys.get(i)).getText().toString().trim())){
                    if("isCauseDesc".equals(mustFieldKeys.get(i))){
                        ToastCompat.makeToast(context, getString(R.string.visit_reason) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    }else if("isExpenseMemo".equals(mustFieldKeys.get(i))){
                        ToastCompat.makeToast(context, getString(R.string.customer_remark) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    }else if("isSecretDesc".equals(mustFieldKeys.get(i))){
                        ToastCompat.makeToast(context, getString(R.string.payout_add_tv_sensitive) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }else{
                // Picker fields pass once an id is set; the payee is judged by its name, as it has
                // no id.
                if("isHaveUser".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(haveUserId)){
                    ToastCompat.makeToast(context, getString(R.string.payout_add_tv_belonger) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }else if("isGroup".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(groupId)){
                    ToastCompat.makeToast(context, getString(R.string.selfinfo_group) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                } else if("isProject".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(projectId)){
                    ToastCompat.makeToast(context, getString(R.string.project) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                } else if("isTravel".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(travelId)){
                    ToastCompat.makeToast(context, getString(R.string.payout_add_tv_travel_form) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                } else if("isPayee".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(payeeName)){
                    ToastCompat.makeToast(context, getString(R.string.order_info_pay_person) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                } else if("isCustomer".equals(mustFieldKeys.get(i)) && TextUtils.isEmpty(customerId)){
                    ToastCompat.makeToast(context, getString(R.string.payout_add_tv_customer) + context.getString(R.string.table_add_must_write), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**界面隐藏子选项方法*/
    @SuppressLint("RtlHardcoded")
    private void addFieldViews(List<String> fieldList, LinearLayout layout) {
        // Margins and padding are raw pixel values; the divider rows are one pixel high.
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.setMargins(0,0,0,0);
        textViewLayoutParams.setMargins(0,30,22,15);
        // Each recognised key adds a label, a divider, its input widget and, except for the last
        // key, a closing divider; unknown keys add no views at all.
        for (int i = 0; i < fieldList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(ContextCompat.getColor(context, R.color.main_title_color));
            textView.setTextSize(15);
            // Cause and sensitive text get a single-line EditText with its own hint.
            if("isCauseDesc".equals(fieldList.get(i)) ||"isSecretDesc".equals(fieldList.get(i))){
                if("isCauseDesc".equals(fieldList.get(i))){
                    textView.setText(R.string.visit_reason);
                }else{
                    textView.setText(R.string.payout_add_tv_sensitive);
                }
                layout.addView(textView,textViewLayoutParams);
                TextView lineView = new TextView(this);
                lineView.setBackgroundResource(R.color.line);
                layout.addView(lineView, lineLayoutParams);
                EditText editText = new EditText(this);
                if("isCauseDesc".equals(fieldList.get(i))){
                    editText.setHint(R.string.please_edit);
                }else{
                    editText.setHint(R.string.payout_add_tv_sensitive_hint);
                }
                editText.setBackgroundResource(R.color.white);
                editText.setSingleLine(true);
                editText.setPadding(0,30,22,30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                LayoutParams editTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layout.addView(editText, editTextLayoutParams);
                if (i != (fieldList.size() -1)) {
                    TextView lineView1 = new TextView(this);
                    lineView1.setBackgroundResource(R.color.line);
                    layout.addView(lineView1, lineLayoutParams);
                }
                // Registered by key so validation, draft saving and the approval intent can read
                // the text later.
                textInputs.put(fieldList.get(i), editText);
                // Flag 3 prefills from the bean; flag 4 scans every draft pair, so the last pair
                // for the key wins.
                if (entryFlag ==3) {
                    if ("isCauseDesc".equals(fieldList.get(i))) {
                        editText.setText(payoutInfo.cause_desc);
                    } else if ("isSecretDesc".equals(fieldList.get(i))) {
                        editText.setText(payoutInfo.secret_desc);
                    }
                }else if(entryFlag == 4){
                    for (String requestPair : requestPairs) {
                        String[] pair = requestPair.split("=", 2);
                        if(pair.length==2){
                            if("isCauseDesc".equals(fieldList.get(i)) && "isCauseDesc".equals(pair[0])){
                                editText.setText(pair[1]);
                            }else if("isSecretDesc".equals(fieldList.get(i)) && "isSecretDesc".equals(pair[0])){
                                editText.setText(pair[1]);
                            }
                        }
                    }
                }
            }else if("isExpenseMemo".equals(fieldList.get(i))){
                textView.setText(R.string.customer_remark);
                layout.addView(textView,textViewLayoutParams);
                TextView lineView = new TextView(this);
                lineView.setBackgroundResource(R.color.line);
                layout.addView(lineView, lineLayoutParams);
                EditText editText = new EditText(this);
                editText.setBackgroundResource(R.color.white);
                editText.setMinLines(4);
                editText.setPadding(0,30,22,30);
                editText.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                editText.setTextSize(14);
                editText.setHint(R.string.please_edit);
                editText.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                editText.setGravity(Gravity.LEFT|Gravity.TOP);
                LayoutParams editTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layout.addView(editText, editTextLayoutParams);
                if (i != (fieldList.size() -1)) {
                    TextView lineView1 = new TextView(this);
                    lineView1.setBackgroundResource(R.color.line);
                    layout.addView(lineView1, lineLayoutParams);
                }
                textInputs.put(fieldList.get(i), editText);
                if (entryFlag ==3) {
                    editText.setText(payoutInfo.memo);
                }else if(entryFlag == 4){
                    for (String requestPair : requestPairs) {
                        String[] pair = requestPair.split("=", 2);
                        if(pair.length==2){
                            if("isExpenseMemo".equals(fieldList.get(i)) && "isExpenseMemo".equals(pair[0])){
                                editText.setText(pair[1]);
                            }
                        }
                    }
                }
            }else if("isHaveUser".equals(fieldList.get(i)) ||"isGroup".equals(fieldList.get(i)) ||"isProject".equals(fieldList.get(i))
                    ||"isTravel".equals(fieldList.get(i)) ||"isPayee".equals(fieldList.get(i)) ||"isCustomer".equals(fieldList.get(i))){
                if("isHaveUser".equals(fieldList.get(i))){
                    textView.setText(R.string.payout_add_tv_belonger);
                }else if("isGroup".equals(fieldList.get(i))){
                    textView.setText(R.string.payout_add_tv_group);
                }else if("isProject".equals(fieldList.get(i))){
                    textView.setText(R.string.project);
                }else if("isTravel".equals(fieldList.get(i))){
                    textView.setText(R.string.payout_add_tv_travel_form);
                }else if("isPayee".equals(fieldList.get(i))){
                    textView.setText(R.string.order_info_pay_person);
                }else if("isCustomer".equals(fieldList.get(i))){
                    textView.setText(R.string.payout_add_tv_customer);
                }
                layout.addView(textView,textViewLayoutParams);
                TextView lineView = new TextView(this);
                lineView.setBackgroundResource(R.color.line);
                layout.addView(lineView, lineLayoutParams);
                Button button = new Button(this);
                button.setBackgroundResource(R.drawable.main_item_selector);
                button.setCompoundDrawables(null, null, arrowDrawable, null);
                button.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                // The tag carries the field key, which onClick's default branch reads to pick the
                // screen to open.
                button.setTag(fieldList.get(i));
                button.setPadding(0,30,30,30);
                button.setSingleLine(true);
                button.setTextColor(ContextCompat.getColor(context, R.color.attancemanage_color));
                button.setTextSize(14);
                button.setHint(R.string.no_choice);
                button.setHintTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
                LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layout.addView(button, buttonLayoutParams);
					/*水波纹开始*/
                MaterialRippleLayout.on(button).rippleAlpha(0.2f).rippleOverlay(true).rippleHover(true).create();
					/*水波纹结束*/
                if (i != (fieldList.size() -1)) {
                    TextView lineView1 = new TextView(this);
                    lineView1.setBackgroundResource(R.color.line);
                    layout.addView(lineView1, lineLayoutParams);
                }
                selectButtons.put(fieldList.get(i), button);
                // Listener is set after the button is stored in selectButtons, the map onClick
                // checks first.
                button.setOnClickListener(new ActivityClickListener(this));
                if (entryFlag ==3) {
                    // Flag 3 treats "0" as no value, and "-1" for the group; only a real value
                    // reads the bean's nested object for the name.
                    if ("isHaveUser".equals(fieldList.get(i)) && !"0".equals(payoutInfo.have_user_id)) {
                        button.setText(payoutInfo.haveUser.name);
                        haveUserId = payoutInfo.have_user_id;
                    } else if ("isGroup".equals(fieldList.get(i)) && !"-1".equals(payoutInfo.group_id)) {
                        button.setText(payoutInfo.group.name);
                        groupId = payoutInfo.group_id;
                    } else if ("isProject".equals(fieldList.get(i)) && !"0".equals(payoutInfo.project_id)) {
                        button.setText(payoutInfo.project.project_name);
                        projectId = payoutInfo.project_id;
                    } else if ("isTravel".equals(fieldList.get(i)) && !"0".equals(payoutInfo.travel_id)) {
                        button.setText(payoutInfo.travelname);
                        travelId = payoutInfo.travel_id;
                    } else if ("isPayee".equals(fieldList.get(i)) && !TextUtils.isEmpty(payoutInfo.payee_name)) {
                        button.setText(payoutInfo.payee_name);
                        payeeName = payoutInfo.payee_name;
                        payeeInfo = payoutInfo.payee_info;
                    } else if ("isCustomer".equals(fieldList.get(i)) && !"0".equals(payoutInfo.customer_id)) {
                        button.setText(payoutInfo.customer.customer_name);
                        customerId = payoutInfo.customer_id;
                    }
                }else if(entryFlag == 4){
                    // Draft values are "id,name", so index 1 becomes the label and index 0 the id;
                    // the payee stores "name,info" instead, and its info part is optional.
                    for (String requestPair : requestPairs) {
                        String[] pair = requestPair.split("=", 2);
                        if(pair.length==2){
                            if("isHaveUser".equals(fieldList.get(i)) && "isHaveUser".equals(pair[0])){
                                button.setText(pair[1].split(",")[1]);
                                haveUserId = pair[1].split(",")[0];
                            }else if("isGroup".equals(fieldList.get(i)) && "isGroup".equals(pair[0])){
                                button.setText(pair[1].split(",")[1]);
                                groupId = pair[1].split(",")[0];
                            }else if("isProject".equals(fieldList.get(i)) && "isProject".equals(pair[0])){
                                button.setText(pair[1].split(",")[1]);
                                projectId = pair[1].split(",")[0];
                            }else if("isTravel".equals(fieldList.get(i)) && "isTravel".equals(pair[0])){
                                button.setText(pair[1].split(",")[1]);
                                travelId = pair[1].split(",")[0];
                            }else if("isPayee".equals(fieldList.get(i)) && "isPayee".equals(pair[0])){
                                button.setText(pair[1].split(",")[0]);
                                payeeName = pair[1].split(",")[0];
                                if(pair[1].split(",").length>1){
                                    payeeInfo = pair[1].split(",")[1];
                                }
                            }else if("isCustomer".equals(fieldList.get(i)) && "isCustomer".equals(pair[0])){
                                button.setText(pair[1].split(",")[1]);
                                customerId = pair[1].split(",")[0];
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch needs non-null data and ignores resultCode, so a cancelled picker that
        // returns no intent changes nothing.
        if(requestCode==typeRequestCode&&data!=null){
            // The first chosen type only builds the extra fields; choosing the same type again
            // leaves every field as it is.
            if(TextUtils.isEmpty(payoutTypeId)){
                payoutTypeId = data.getStringExtra("cs_id");
                typeView.setText(data.getStringExtra("cs_name"));
                typeExtInfo = data.getStringExtra("extinfo");
                setupFieldViews();
            }else{
                // A different type removes all extra widgets and resets every picker value to "",
                // which TextUtils.isEmpty treats as unset, before the fields are rebuilt.
                if(!data.getStringExtra("cs_id").equals(payoutTypeId)){
                    payoutTypeId = data.getStringExtra("cs_id");
                    typeView.setText(data.getStringExtra("cs_name"));
                    typeExtInfo = data.getStringExtra("extinfo");
                    mustLayout.removeAllViews();
                    noMustLayout.removeAllViews();
                    mustFieldKeys.clear();
                    noMustFieldKeys.clear();
                    textInputs.clear();
                    selectButtons.clear();
                    mustLayout.setVisibility(View.GONE);
                    noMustShowLayout.setVisibility(View.GONE);
                    haveUserId = "";
                    groupId = "";
                    projectId = "";
                    travelId = "";
                    payeeName = "";
                    payeeInfo = "";
                    customerId = "";
                    setupFieldViews();
                }
            }
        }else if(requestCode == detailRequestCode&&data!=null){
            // The detail picker result replaces selection, sum, count and total, and marks the
            // selection as changed for goBack.
            selectedCostIds = data.getStringArrayListExtra("select");
            payoutSum = data.getStringExtra("payout_sum");
            billCount = data.getStringExtra("bill_count");
            totalMoney = data.getStringExtra("total_money");
            detailView.setText(selectedCostIds.size() + context.getString(R.string.payout_select_cost_cost_desc) + billCount + context.getString(R.string.payout_select_cost_invoince_desc) + payoutSum);
            ifSelectCost = true;
        }else if(requestCode == payeeRequestCode&&data!=null){
            payeeInfo = data.getStringExtra("payee_info");
            payeeName = data.getStringExtra("name");
            // The payee picker is only opened from the isPayee button, so that button exists in
            // selectButtons when its result arrives.
            selectButtons.get("isPayee").setText(payeeName);
        }else if(requestCode==userRequestCode&&data!=null){																		//专属责任人
            haveUserId=data.getStringExtra("user_id");
            selectButtons.get("isHaveUser").setText(data.getStringExtra("name"));
        }else if(requestCode==projectRequestCode&&data!=null){																		//所属项目
            projectId=data.getStringExtra("project_id");
            selectButtons.get("isProject").setText(data.getStringExtra("project_name"));
        }else if(requestCode==travelRequestCode&&data!=null){
            travelId=data.getStringExtra("travel_id");
            selectButtons.get("isTravel").setText(data.getStringExtra("travel_name"));
        }else if(requestCode==departRequestCode&&data!=null){																		//部门
            groupId=data.getStringExtra("group_id");
            selectButtons.get("isGroup").setText(data.getStringExtra("group_name"));
        }else if(requestCode==customerRequestCode&&data!=null){																		//客户名称
            customerId=data.getStringExtra("customerID");
            selectButtons.get("isCustomer").setText(data.getStringExtra("customerName"));
        }else if(requestCode==applyGroupRequestCode&&data!=null){
            // Department picked from the top-level group row, the same value validateInput
            // requires.
            departId = data.getStringExtra("group_id");
            groupView.setText(data.getStringExtra("group_name"));
        }else if(requestCode == fileRequestCode && data!=null){
            // The file picker works on the application's lists, so they are read back and the
            // counts refreshed from them.
            pictureList = app.getPendingBitmaps();
            fileList = app.getUploadFiles();
            voiceList = app.getUploadVoices();
            movieList = app.getPendingFiles();
            fileCountView.setText(pictureList.size() + context.getString(R.string.upload_pic_count) + "，" +
                    voiceList.size() + context.getString(R.string.upload_voice_count) + "，" +
                    movieList.size() + context.getString(R.string.upload_movie_count) + "，" +
                    fileList.size() + context.getString(R.string.upload_file_count));
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadDepartGroups() {
        // Without a network the request is skipped and departId is cleared.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 设置请求参数
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            String token = mSharedPreferencesHelper.getString("token");
            String modelid = mSharedPreferencesHelper.getString("modelid");
            // The server receives the token with the model id appended.
            params.put("token", token + modelid);
            CookieSpecBase cookieSpecBrowserCompat = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl, cookieSpecBrowserCompat.formatCookies(myCookieStore.getCookies()), params,null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    // Cancels every request tied to this context once this one finishes.
                    mAsyncHttpClient.cancelRequests(PayoutAddActivity.this.context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        if(JsonDataParser.isResultOk(response)){
                            List<GroupBean> groupsList = JsonUtils.parseDataArray(response, GroupBean.class);
                            // Keeps only groups with ismine == 1; walking backwards means a
                            // removal never shifts an index still to be visited.
                            if(groupsList.size()>0){
                                for (int i = groupsList.size()-1; i >= 0; i--) {
                                    if(groupsList.get(i).ismine != 1){
                                        groupsList.remove(i);
                                    }
                                }
                            }

                            // Flags 0, 1 and 2 fill the department only when the user belongs to
                            // exactly one group.
                            if(entryFlag == 0||entryFlag == 1||entryFlag == 2){
                                if (groupsList.size() == 1) {
                                    departId = groupsList.get(0).group_id;
                                    groupView.setText(groupsList.get(0).groupname);
                                }
                            }
                            else{
                                // Other flags keep the stored department when it is among the
                                // user's groups; for departId "5" and groups 3 and 5, group 5
                                // stays and its name is shown.
                                boolean ifContainDepartId =false;
                                int departPosition = -1;
                                if(!TextUtils.isEmpty(departId)){
                                    for (int i = 0; i < groupsList.size(); i++) {
                                        if(departId.equals(groupsList.get(i).group_id)){
                                            ifContainDepartId =true;
                                            departPosition = i;
                                        }
                                    }
                                }
                                if (ifContainDepartId) {  //含有默认提交部门
                                    departId = groupsList.get(departPosition).group_id;
                                    groupView.setText(groupsList.get(departPosition).groupname);
                                }else{
                                    if (groupsList.size() == 1) {
                                        departId = groupsList.get(0).group_id;
                                        groupView.setText(groupsList.get(0).groupname);
                                    }else{
                                        departId = "";
                                        groupView.setText("");
                                    }
                                }
                            }
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });

        } else {
            // Clears even a department restored by flag 3 or 4.
            departId = "";
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen.
        return R.layout.activity_payout_add;
    }

    /**
     * 服务器返回的附件ID，方便最终提交时拼接成附件ID串
     */
    public String joinServerIds() {
        // After attachFiles, these lists hold only server ids with no matching entry left in the
        // attachment lists, so the result names exactly those, pictures first, then voices, files
        // and movies.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pictureServerIds.size(); i++) {
            buffer.append(pictureServerIds.get(i));
            buffer.append(",");
        }
        for (int i = 0; i < voiceServerIds.size(); i++) {
            buffer.append(voiceServerIds.get(i));
            buffer.append(",");
        }
        for (int i = 0; i < fileServerIds.size(); i++) {
            buffer.append(fileServerIds.get(i));
            buffer.append(",");
        }

        for (int i = 0; i < movieServerIds.size(); i++) {
            buffer.append(movieServerIds.get(i));
            buffer.append(",");
        }
        // Restores the full lists from the copies attachFiles took, so the next attachFiles and
        // joinServerIds pair starts again from every server id; attachFiles must therefore have
        // run before.
        pictureServerIds = originalPictureServerIds;
        voiceServerIds = originalVoiceServerIds;
        fileServerIds = originalFileServerIds;
        movieServerIds = originalMovieServerIds;

        // Drops the trailing comma; no remaining ids give "".
        if (!TextUtils.isEmpty(buffer.toString())) {
            return buffer.substring(0, buffer.lastIndexOf(","));
        }
        return "";
    }

    /**
     * 将尚未上传的图片、文件、视频和录音添加到请求参数
     * @param params
     *            请求参数
     */
    public void attachFiles(RequestParams params) {
        // Copies are taken first because the loops below remove ids from the live lists.
        originalPictureServerIds = new ArrayList<>(pictureServerIds);
        originalVoiceServerIds = new ArrayList<>(voiceServerIds);
        originalFileServerIds = new ArrayList<>(fileServerIds);
        originalMovieServerIds = new ArrayList<>(movieServerIds);

        for (int i = 0; i < pictureList.size(); i++) {
            UploadBitmapBean bean = pictureList.get(i);
            // Pictures whose id is a server id are not sent and that id is removed; for server ids
            // p1, p2 and a list of p1 plus a new picture, the new one goes as "bitmapdocument1"
            // and p2 is left.
            if (!pictureServerIds.contains(bean.getId())) {
                Bitmap bitmap = bean.getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The bitmap is compressed to JPEG at quality 80 in memory and sent under a
                    // name built from the current time in milliseconds; a null bitmap sends
                    // nothing.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    // Part names carry the list position, so numbers can skip where server entries
                    // were left out.
                    params.put("bitmapdocument" + i, new ByteArrayInputStream(out.toByteArray()), System.currentTimeMillis()+".jpg");
                }
            } else {
                pictureServerIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < fileList.size(); i++) {
            UploadFileBean bean = fileList.get(i);
            if (!fileServerIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    // A file that cannot be opened is logged and skipped, and the loop goes on
                    // with the next one.
                    FileInputStream fis = new FileInputStream(file);
                    params.put("filedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileServerIds.remove(bean.getId());
            }
        }

        for (int i = 0; i < movieList.size(); i++) {
            UploadFileBean bean = movieList.get(i);
            if (!movieServerIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieServerIds.remove(bean.getId());
            }
        }

        // Voice durations are collected in the order the voices are sent, joined by commas.
        StringBuffer durationList = new StringBuffer();
        for (int i = 0; i < voiceList.size(); i++) {
            UploadVoiceBean voiceBean = voiceList.get(i);
            if (!voiceServerIds.contains(voiceBean.getId())) {
                try {
                    // The voice id is used as the path of the recording file.
                    File file = new File(voiceBean.getId());
                    durationList.append(voiceBean.getDurtion()).append(",");
                    FileInputStream fis = new FileInputStream(file);
                    params.put("voicedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceServerIds.remove(voiceBean.getId());
            }
        }
        if (!TextUtils.isEmpty(durationList.toString())) {
            // Sent as one comma-joined value, for example "12,5", only when at least one new voice
            // was found.
            params.put("durationList", durationList.substring(0, durationList.lastIndexOf(",")));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle, drops bitmap references and empties the shared attachment
        // lists, so the next screen does not see this form's attachments.
        activityInstance = null;
        for (UploadBitmapBean bean : app.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();

		app.getUploadFiles().clear();
		app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        // Also frees the image loader's memory cache before the base class tears down.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
