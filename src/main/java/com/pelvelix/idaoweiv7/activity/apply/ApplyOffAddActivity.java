/*
 * Runs a form for adding a leave request, editing one already submitted, or resuming a saved
 * draft, chosen by the "flag" extra that initData reads into mode. Values come from pickers
 * started for results and applied in onActivityResult, and from three server lookups: the
 * category's time type, the user's own groups, and the leave balance. The time type held in
 * dateType decides which of two date sections is shown, and which lists or time fields
 * updateDaysSummary, saveDraft, validateInput and goToApprovalFlow read. Attachments sit in four
 * lists shared with the application object. The public attachFiles must run before getUploadIds;
 * together they split new uploads from server ids that are kept. Leaving with input can write a
 * pipe-separated draft record that initData parses back in mode 2.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.attendance.ClockReasonAdapter;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;

import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加休假申请，包括草稿修改
 */
public class ApplyOffAddActivity extends BaseActivity implements View.OnClickListener {

    // 顶部标题
    private TextView titleText;
    // 返回按钮
    private TextView backButton;
    // 请假类型
    private TextView categoryText;
    // 总计要几日
    private TextView daysText;
    // 请假日期
    private TextView dateText;
    // 下一步按钮
    private TextView rightButton;
    // 选择请假类型
    private LinearLayout categoryLayout;
    // 选择时间
    private LinearLayout dateLayout;
    // 选择负责部门
    private LinearLayout groupLayout;
    // 备注
    private EditText remarkEdit;
    // 假期余量
    private LinearLayout topLayout;
    /**
     * Balance labels filled by loadVacationBalance; leaveText gets a leading separator only when
     * the year figure is shown before it.
     */
    private TextView yearText;
    private TextView leaveText;

    // 负责部门
    private TextView groupText;
    // 常规请假
    private LinearLayout normalLayout;
    // 钟点
    private LinearLayout hourLayout;
    // 开始时间
    private LinearLayout hourStartLayout;
    // 结束时间
    private LinearLayout hourEndLayout;
    // 开始时间
    private TextView hourStartText;
    // 结束时间
    private TextView hourEndText;
    // 总时长
    private TextView hourDurationText;
    // 明细
    private TextView detailText;

    /**
     * Shows the four attachment counts in the order pictures, voices, movies, files; rebuilt in
     * initData and again after the attachment picker returns.
     */
    private TextView fileCountText;
    private LinearLayout fileLayout;

    // 修改模式：0-添加，1-编辑 ，2-草稿编辑
    private int mode = 0;

    // 编辑时是否允许修改请假类型
    private boolean changeMode = false;

    // 请假类型
    private String categoryId;
    // 负责部门
    private String groupId = "";
    // 请假时间类型 1-按天（可选半天） 2-全天 3-钟点
    private String dateType = "";
    // 请假日期集合
    private ArrayList<String> dateList;
    // 请假日期显示集合
    private ArrayList<String> dateShowList;
    // 全天请假日期集合
    private ArrayList<String> allDateList;
    // 全天请假日期显示集合
    private ArrayList<String> allDateShowList;

    /**
     * Duration and per-day detail of an hourly request. A draft fills it, and each successful
     * loadHourInfo response replaces it. The detail view and saveDraft read it, and in add mode it
     * stays null until such a response arrives.
     */
    private ApplyDetailInfo hourInfo;

    /**
     * Current attachments by kind; initData publishes them to the application object, and after
     * the attachment picker returns these references are replaced by the application's lists.
     */
    private List<UploadBitmapBean> picBeans;
    private List<UploadFileBean> movieBeans;
    private List<UploadFileBean> fileBeans;
    private List<UploadVoiceBean> voiceBeans;
    /**
     * Server ids of the attachments an edited request already had. attachFiles removes each id
     * that a current attachment still carries, so what is left afterwards are the ids no longer
     * attached.
     */
    private List<String> oldPicIds;
    private List<String> oldFileIds;
    private List<String> oldMovieIds;
    private List<String> oldVoiceIds;
    // Copies taken by attachFiles and put back by getUploadIds, so a later submit sees every server id again.
    private List<String> originalOldPicIds, originalOldFileIds, originalOldMovieIds, originalOldVoiceIds;

    /**
     * Application object that holds the attachment lists outside this activity; onDestroy empties
     * them.
     */
    private IDaoweiApplication app;
    /**
     * Request being edited; set only in mode 1 and passed on to the approval flow screen.
     */
    private ApplyOffInfoBean applyInfo;

    /**
     * Static reference to the running form, set in initView and set back to null in onDestroy.
     */
    public static ApplyOffAddActivity currentInstance;

    /**
     * Request codes that onActivityResult uses to tell which picker returned; the four values must
     * stay distinct.
     */
    private final int dateRequestCode = 11;
    private final int categoryRequestCode = 12;
    private final int groupRequestCode = 13;
    private final int fileRequestCode = 14;

    /**
     * noticeDialog asks whether to keep a draft when leaving; reasonsDialog lists the hourly
     * detail lines.
     */
    private Dialog noticeDialog, reasonsDialog;

    // 标记是否加载过请假类型
    private boolean extInfoLoaded = false;
    /**
     * Marks that loadCategoryExtInfo has already retried once after a failed load, so a second
     * failure does not start another request.
     */
    private boolean extInfoResent = false;
    // 请假类型是否已经处理了内容
    private boolean extInfoHandled = false;
    // 请假天数
    private double dayTotal = 0d;

    /**
     * Raw balance figures and units from loadVacationBalance, forwarded to the balance screen when
     * the top bar is tapped; they stay empty until a response reports the feature open.
     */
    private String yearCount = "";
    private String dayOffCount = "";
    private String yearUnit = "";
    private String dayOffUnit = "";

    public ApplyOffAddActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applyoff_add;
    }

    /**
     * Binds the views, creates the date, attachment and old-id lists that initData and the pickers
     * fill, and sends each tap on the bound controls to onClick through ActivityClickListener.
     */
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Stretches the window to the full width and height of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        currentInstance = this;
        app = (IDaoweiApplication) getApplication();
        dateList = new ArrayList<>();
        dateShowList = new ArrayList<>();
        allDateList = new ArrayList<>();
        allDateShowList = new ArrayList<>();
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        categoryText = (TextView) findView(R.id.applyoff_add_tv_category);
        daysText = (TextView) findView(R.id.applyoff_add_tv_days);
        dateText = (TextView) findView(R.id.applyoff_add_tv_date);
        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        categoryLayout = (LinearLayout) findView(R.id.applyoff_add_ll_category);
        dateLayout = (LinearLayout) findView(R.id.applyoff_add_ll_date);
        groupLayout = (LinearLayout) findView(R.id.applyoff_add_ll_group);
        remarkEdit = (EditText) findView(R.id.applyoff_add_et_remark);
        topLayout = (LinearLayout) findView(R.id.applyoff_add_ll_top);
        yearText = (TextView) findView(R.id.applyoff_add_tv_year);
        leaveText = (TextView) findView(R.id.applyoff_add_tv_leave);
        groupText = (TextView) findView(R.id.applyoff_add_tv_group);
        normalLayout = (LinearLayout) findView(R.id.applyoff_add_ll_normal);
        hourLayout = (LinearLayout) findView(R.id.applyoff_add_ll_hour);
        hourStartLayout = (LinearLayout) findView(R.id.applyoff_add_ll_hour_start);
        hourEndLayout = (LinearLayout) findView(R.id.applyoff_add_ll_hour_end);
        hourStartText = (TextView) findView(R.id.applyoff_add_tv_hour_start);
        hourEndText = (TextView) findView(R.id.applyoff_add_tv_hour_end);
        hourDurationText = (TextView) findView(R.id.applyoff_add_tv_hour_duration);
        detailText = (TextView) findView(R.id.applyoff_add_tv_detail);
        fileCountText = (TextView) findView(R.id.applyoff_add_tv_file);
        fileLayout = (LinearLayout) findView(R.id.applyoff_add_ll_file);

        // All attachment and old-id lists start empty; in add mode they stay empty until the
        // attachment picker returns.
        picBeans = new ArrayList<>();
        fileBeans = new ArrayList<>();
        movieBeans = new ArrayList<>();
        voiceBeans = new ArrayList<>();
        oldPicIds = new ArrayList<>();
        oldVoiceIds = new ArrayList<>();
        oldFileIds = new ArrayList<>();
        oldMovieIds = new ArrayList<>();


        titleText.setText(R.string.applyoff_add_title);
        rightButton.setText(R.string.next_step);

        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));

        categoryLayout.setOnClickListener(new ActivityClickListener(this));
        dateLayout.setOnClickListener(new ActivityClickListener(this));
        groupLayout.setOnClickListener(new ActivityClickListener(this));
        topLayout.setOnClickListener(new ActivityClickListener(this));
        hourStartLayout.setOnClickListener(new ActivityClickListener(this));
        hourEndLayout.setOnClickListener(new ActivityClickListener(this));
        detailText.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        // Prepares the form from the launching Intent. Mode 1 fills it from a submitted request
        // bean, mode 2 from a draft string, and any other value leaves it blank. Every mode then
        // shows the attachment counts and loads the user's groups, which may pick, keep or clear
        // groupId.
        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);
        if (mode == 1) {
            // 是否允许修改请假类型
            boolean modChange = intent.getBooleanExtra("change", false);
            changeMode = modChange;
            applyInfo = (ApplyOffInfoBean) intent.getSerializableExtra("bean");
            categoryId = applyInfo.holidy_type;
            categoryText.setText(applyInfo.type_name);
            remarkEdit.setText(applyInfo.memo);
            // 负责部门
            groupId = applyInfo.depart_id;
            // When the category may change, the time type and the visible date section wait for
            // loadCategoryExtInfo; in this branch the date lists and hour fields are not filled
            // from the bean.
            if (modChange) {
                // 支持修改请假类型
                // 先获取请假类型对应信息（请假时间类型）
                loadCategoryExtInfo();
            } else {
                // 无法修改请假类型
                extInfoLoaded = true;
                // With the category fixed, the bean's own type becomes the time type and is marked
                // loaded, so validateInput and saveDraft accept it without a server lookup.
                dateType = String.valueOf(applyInfo.type);
                if ("1".equals(dateType) || "2".equals(dateType)) {
                    normalLayout.setVisibility(View.VISIBLE);
                    String dateStr = applyInfo.holidy_date_str;
                    // holidy_date_str holds date:code entries, comma-separated when there are
                    // several. Entries without a colon are skipped. The full entry goes to the
                    // value list and the text before the first colon to the display list, so
                    // "yyyy-MM-dd:2" shows as "yyyy-MM-dd". Type 1 fills the half-day pair of
                    // lists and type 2 the whole-day pair.
                    if (dateStr.contains(",")) {
                        String[] datesArray = dateStr.split(",");
                        for (int i = 0; i < datesArray.length; i++) {
                            if (datesArray[i].contains(":")) {
                                if ("1".equals(dateType)) {
                                    dateList.add(datesArray[i]);
                                    dateShowList.add(datesArray[i].substring(0, datesArray[i].indexOf(":")));
                                } else {
                                    allDateList.add(datesArray[i]);
                                    allDateShowList.add(datesArray[i].substring(0, datesArray[i].indexOf(":")));
                                }
                            }
                        }
                    } else {
                        // A single entry is handled the same way without splitting.
                        if (dateStr.contains(":")) {
                            if ("1".equals(dateType)) {
                                dateList.add(dateStr);
                                dateShowList.add(dateStr.substring(0, dateStr.indexOf(":")));
                            } else {
                                allDateList.add(dateStr);
                                allDateShowList.add(dateStr.substring(0, dateStr.indexOf(":")));
                            }
                        }
                    }
                    // Recomputes the day total and the date line from the lists just filled.
                    updateDaysSummary();
                } else {
                    // Any type other than 1 or 2 is treated as hourly and parsed from holidy_date
                    // instead of holidy_date_str.
                    hourLayout.setVisibility(View.VISIBLE);
                    String timeString = applyInfo.holidy_date;
                    String[] times = timeString.split(",");
                    for (int i = 0; i < times.length; i++) {
                        // yyyy-MM-dd:4:HHmm
                        String[] timeAll = times[i].split(":");
                        StringBuilder timeBuilder = new StringBuilder();
                        timeBuilder.append(timeAll[0]).append(" ");
                        // The third field is an HHmm number without padding: /100 gives the hour
                        // and %100 the minute, each padded to two digits. "yyyy-MM-dd:4:930"
                        // becomes "yyyy-MM-dd 09:30", the date-space-HH:mm text that
                        // goToApprovalFlow later cuts apart again.
                        int temp = Integer.parseInt(timeAll[2]) / 100;
                        if (temp < 10) timeBuilder.append("0");
                        timeBuilder.append(temp).append(":");
                        temp = Integer.parseInt(timeAll[2]) % 100;
                        if (temp < 10) timeBuilder.append("0");
                        timeBuilder.append(temp);
                        // The first entry sets the start and every later entry overwrites the end,
                        // so with more than two entries the last one wins.
                        if (i == 0) {
                            hourStartText.setText(timeBuilder.toString());
                        } else {
                            hourEndText.setText(timeBuilder.toString());
                        }

                    }
                    // The stored total is shown first; loadHourInfo then asks for a fresh duration
                    // and detail for the restored range.
                    hourDurationText.setText(applyInfo.holidyDayCount);
                    loadHourInfo();
                }
            }

            // Server attachments are sorted by attach_type: 1 voice, 2 picture, 4 movie, any other
            // value file. Each id also goes into the matching old-id list so attachFiles can tell
            // it from a new upload. File and movie beans get a File with the relative path "http"
            // rather than a file on the device.
            List<AttachFileBean> attachFileList = applyInfo.sysAttaches;
            if (attachFileList != null && attachFileList.size() != 0) {
                for (int i = 0; i < attachFileList.size(); i++) {
                    AttachFileBean fileBean = attachFileList.get(i);
                    if (fileBean.getAttach_type() == 1) {
                        voiceBeans.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
                        oldVoiceIds.add(fileBean.getAttach_id());
                    } else if (fileBean.getAttach_type() == 2) {
                        picBeans.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
                        oldPicIds.add(fileBean.getAttach_id());
                    } else if (fileBean.getAttach_type() == 4) {
                        movieBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
                                fileBean.getFilesize(), new File("http")));
                        oldMovieIds.add(fileBean.getAttach_id());
                    } else {
                        fileBeans.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
                                fileBean.getFilesize(), new File("http")));
                        oldFileIds.add(fileBean.getAttach_id());
                    }
                }
                // The lists are published to the application object only when the bean has
                // attachments.
                app.setPicList(picBeans);
                app.setFileList(fileBeans);
                app.setVoiceList(voiceBeans);
                app.setMovieList(movieBeans);
            }
        } else if (mode == 2) {
            String data = intent.getStringExtra("data");
            // data格式：9 | 草稿标题 | 草稿时间 | 参数 | 图片 | 语音 | 文件 | 视频
            // Typed text may hold '|', '&' or '=': the params run up to the four attachment
            // segments at the end, and are split only before a key that saveDraft writes.
            String[] datas = AppUtils.splitDraft(data, 4);
            // For example "remark=a&b=c&groupId=5,G" splits into "remark=a&b=c" and "groupId=5,G",
            // because "b" is not one of the listed keys. Any key saveDraft starts writing must be
            // added to this pattern as well.
            String[] paramsArray = datas[3].split("&(?=(categoryId|typeInfo|date|dateshow|allDate|allDateshow"
                    + "|hour_start_date|hour_end_date|hour_duration|hour_detail|groupId|remark)=)");
            // A fresh holder receives the draft's hour_duration and hour_detail, so the detail
            // view works before any new hourly lookup.
            hourInfo = new ApplyDetailInfo();
            for (String param : paramsArray) {
                String[] params = param.split("=", 2);
                // Only entries of key=value are used; each is split at its first "=".
                if (params.length == 2) {
                    if ("categoryId".equals(params[0])) {
                        // The value is written as id,name: the part before the first comma is the
                        // id and the part after it the shown category name.
                        categoryId = params[1].split(",")[0];
                        categoryText.setText(params[1].split(",")[1]);
                    } else if ("groupId".equals(params[0])) {
                        // Only the group id is restored; loadGroups sets the shown name if the id
                        // is among the user's groups, or otherwise replaces or clears the choice.
                        groupId = params[1].split(",")[0];
                    } else if ("date".equals(params[0])) {
                        // Date values are comma-joined lists; a value without a comma becomes a
                        // single entry.
                        if (params[1].contains(",")) {
                            String[] paramArray = params[1].split(",");
                            Collections.addAll(dateList, paramArray);
                        } else {
                            dateList.add(params[1]);
                        }
                    } else if ("dateshow".equals(params[0])) {
                        if (params[1].contains(",")) {
                            String[] paramArray = params[1].split(",");
                            Collections.addAll(dateShowList, paramArray);
                        } else {
                            dateShowList.add(params[1]);
                        }
                    } else if ("allDate".equals(params[0])) {
                        if (params[1].contains(",")) {
                            String[] paramArray = params[1].split(",");
                            Collections.addAll(allDateList, paramArray);
                        } else {
                            allDateList.add(params[1]);
                        }
                    } else if ("allDateshow".equals(params[0])) {
                        if (params[1].contains(",")) {
                            String[] paramArray = params[1].split(",");
                            Collections.addAll(allDateShowList, paramArray);
                        } else {
                            allDateShowList.add(params[1]);
                        }
                    } else if ("remark".equals(params[0])) {
                        remarkEdit.setText(params[1]);
                    } else if ("typeInfo".equals(params[0])) {
                        // The draft's time type is held until loadCategoryExtInfo compares it with
                        // the category's current type.
                        dateType = params[1];
                    } else if ("hour_start_date".equals(params[0])) {
                        hourStartText.setText(params[1]);
                    } else if ("hour_end_date".equals(params[0])) {
                        hourEndText.setText(params[1]);
                    } else if ("hour_duration".equals(params[0])) {
                        // The draft stores the bare number, so the hour unit is appended only for
                        // display.
                        hourDurationText.setText(params[1] + mContext.getString(R.string.hour));
                        hourInfo.duration = params[1];
                    } else if ("hour_detail".equals(params[0])) {
                        hourInfo.details = params[1];
                    }
                }
            }
            // Without a category the time type is never confirmed, and validateInput blocks the
            // next step until one is picked.
            if (!TextUtils.isEmpty(categoryId)) {
                loadCategoryExtInfo();
            }
            // Uses the restored typeInfo, so saved days show even before the category lookup
            // returns.
            updateDaysSummary();

            // A draft from saveDraft splits into 8 parts, the attachment segments possibly empty.
            if (datas.length == 5) {
                // Segment 4 holds picture ids, turned back into beans by
                // FileUtils.parseBitmapBeans. Each longer split adds the next segment in the order
                // saveDraft writes them: voices, files, movies.
                String filedocument = datas[4];
                if (!TextUtils.isEmpty(filedocument)) {
                    picBeans.addAll(FileUtils.parseBitmapBeans(filedocument));
                    app.setPicList(picBeans);
                }

            } else if (datas.length == 6) {
                String filedocument = datas[4];
                if (!TextUtils.isEmpty(filedocument)) {
                    picBeans.addAll(FileUtils.parseBitmapBeans(filedocument));
                    app.setPicList(picBeans);
                }
                // Segment 5 holds voice entries written as id, space, duration.
                String voicedocument = datas[5];
                if (!TextUtils.isEmpty(voicedocument)) {
                    voiceBeans.addAll(FileUtils.parseVoiceBeans(voicedocument));
                    app.setVoiceList(voiceBeans);
                }
            } else if (datas.length == 7) {
                String filedocument = datas[4];
                if (!TextUtils.isEmpty(filedocument)) {
                    picBeans.addAll(FileUtils.parseBitmapBeans(filedocument));
                    app.setPicList(picBeans);
                }
                String voicedocument = datas[5];
                if (!TextUtils.isEmpty(voicedocument)) {
                    voiceBeans.addAll(FileUtils.parseVoiceBeans(voicedocument));
                    app.setVoiceList(voiceBeans);
                }
                // Segment 6 holds file paths; saveDraft writes only paths whose file existed when
                // the draft was saved.
                String documentIds = datas[6];
                if (!TextUtils.isEmpty(documentIds)) {
                    fileBeans.addAll(FileUtils.parseFileBeans(documentIds));
                    app.setFileList(fileBeans);
                }
            } else if (datas.length == 8) {
                String filedocument = datas[4];
                if (!TextUtils.isEmpty(filedocument)) {
                    picBeans.addAll(FileUtils.parseBitmapBeans(filedocument));
                    app.setPicList(picBeans);
                }
                String voicedocument = datas[5];
                if (!TextUtils.isEmpty(voicedocument)) {
                    voiceBeans.addAll(FileUtils.parseVoiceBeans(voicedocument));
                    app.setVoiceList(voiceBeans);
                }
                String documentIds = datas[6];
                if (!TextUtils.isEmpty(documentIds)) {
                    fileBeans.addAll(FileUtils.parseFileBeans(documentIds));
                    app.setFileList(fileBeans);
                }
                // Segment 7 holds movie paths and uses the same file-bean parser as files.
                String documentMovieIds = datas[7];
                if (!TextUtils.isEmpty(documentMovieIds)) {
                    movieBeans.addAll(FileUtils.parseFileBeans(documentMovieIds));
                    app.setMovieList(movieBeans);
                }
            }
        }

        // Counts show pictures, voices, movies, files; in add mode all four are zero here.
        fileCountText.setText(picBeans.size() + mContext.getString(R.string.upload_pic_count) + "，" +
                voiceBeans.size() + mContext.getString(R.string.upload_voice_count) + "，" +
                movieBeans.size() + mContext.getString(R.string.upload_movie_count) + "，" +
                fileBeans.size() + mContext.getString(R.string.upload_file_count));

        // Runs in every mode; in mode 0 it fills the group only when the user has exactly one.
        loadGroups();
    }

    @Override
    public void onClick(View view) {
        // Handles taps on the form and on the buttons of the leave dialog; pickers are started for
        // results that onActivityResult applies.
        switch (view.getId()) {
            case R.id.applyoff_add_ll_category:
                // 请假类型
                Intent categoryIntent = new Intent(mContext, SelectStatusActivity.class);
                categoryIntent.putExtra("flag", 0);
                startActivityForResult(categoryIntent, categoryRequestCode);
                break;
            case R.id.applyoff_add_ll_date:
                // 请假日期
                Intent dateIntent = new Intent(mContext, SelectCalendarActivity.class);
                // Only type 1 sends the half-day lists with type 0; every other time type,
                // including empty or 3, sends the whole-day lists with type 1.
                if ("1".equals(dateType)) {
                    dateIntent.putStringArrayListExtra("dateList", dateList);
                    dateIntent.putStringArrayListExtra("dateShowList", dateShowList);
                    dateIntent.putExtra("type", 0);
                } else {
                    dateIntent.putStringArrayListExtra("dateList", allDateList);
                    dateIntent.putStringArrayListExtra("dateShowList", allDateShowList);
                    dateIntent.putExtra("type", 1);
                }
                startActivityForResult(dateIntent, dateRequestCode);
                break;
            case R.id.applyoff_add_ll_group:
                // 选择负责部门
                startActivityForResult(new Intent(mContext, ApplySelectGroupActivity.class), groupRequestCode);
                break;
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            // These two ids belong to noticeDialog from goBack, whose buttons also route here:
            // confirm writes a draft and finishes, cancel finishes without one.
            case R.id.dialog_notice_confirm:  // 保存草稿
                noticeDialog.cancel();
                saveDraft();
                break;
            case R.id.dialog_notice_cancle:  // 不保存草稿
                noticeDialog.cancel();
                finish();
                break;
            case R.id.applyoff_add_ll_top:
                // 假期余量
                Intent intent = new Intent(mContext, ApplyOffVacationBalanceActivity.class);
                intent.putExtra("yearCount", yearCount);
                intent.putExtra("dayOffCount", dayOffCount);
                intent.putExtra("dayOffUnit", dayOffUnit);
                intent.putExtra("yearUnit", yearUnit);
                mContext.startActivity(intent);
                break;
            case R.id.include_topbar_tv_right_button:
                // 下一步
                if (validateInput()) {
                    goToApprovalFlow();
                }
                break;
            case R.id.applyoff_add_ll_hour_start:
                // 开始时间
                YmdhmPickerDialog startDialog = new YmdhmPickerDialog(mContext, System.currentTimeMillis());
                // The picker opens at the current time. Of the four branches below, only the
                // accepted one asks loadHourInfo for a new duration; a pick with no end yet is
                // stored without a lookup. If AppUtils.getMinutesBetween reports 20 minutes to the
                // end, 20 is below 30, so the second hint is shown and the start cleared.
                startDialog.setDateTimeSetListener((dialog, timestamp) -> {
                    // ① 若没有选择结束时间，则直接将选择时间文本赋给开始时间文本框
                    // ② 若选择时间在结束时间之后，提示选择时间出错
                    // ③ 若选择时间与结束时间之间间隔小于30分钟，提示时分间隔信息
                    // ④ 若选择时间与结束时间之间间隔不小于30分钟，将选择时间文本赋给开始时间文本框
                    if (TextUtils.isEmpty(hourEndText.getText().toString())) {
                        hourStartText.setText(AppUtils.formatDateMinute(timestamp));
                    } else if (AppUtils.isDateTimeEarlier(AppUtils.formatDateMinute(timestamp),
                            hourEndText.getText().toString())) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint1),
                                Toast.LENGTH_SHORT).show();
                        hourStartText.setText("");
                    } else if (AppUtils.getMinutesBetween(AppUtils.formatDateMinute(timestamp),
                            hourEndText.getText().toString()) >= 30){
                        hourStartText.setText(AppUtils.formatDateMinute(timestamp));
                        loadHourInfo();
                    } else{
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint2),
                                Toast.LENGTH_SHORT).show();
                        hourStartText.setText("");
                    }
                });
                startDialog.show();
                break;
            case R.id.applyoff_add_ll_hour_end:
                // 结束时间
                YmdhmPickerDialog endDialog = new YmdhmPickerDialog(mContext, System.currentTimeMillis());
                // Mirrors the start picker with the sides swapped: the first hint appears when
                // isDateTimeEarlier(selection, start) is false, and the gap is measured from the
                // start text to the selection. Only an accepted end triggers loadHourInfo.
                endDialog.setDateTimeSetListener((dialog, timestamp) -> {
                    // ① 若没有选择开始时间，则直接将选择时间文本赋给结束时间文本框
                    // ② 若选择时间在开始时间之前，提示选择时间出错
                    // ③ 若选择时间与开始时间之间间隔小于30分钟，提示时分间隔信息
                    // ④ 若选择时间与开始时间之间间隔不小于30分钟，将选择时间文本赋给结束时间文本框
                    if (TextUtils.isEmpty(hourStartText.getText().toString())) {
                        hourEndText.setText(AppUtils.formatDateMinute(timestamp));
                    } else if (!AppUtils.isDateTimeEarlier(AppUtils.formatDateMinute(timestamp),
                            hourStartText.getText().toString())) {
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint1),
                                Toast.LENGTH_SHORT).show();
                        hourEndText.setText("");
                    } else if (AppUtils.getMinutesBetween(hourStartText.getText().toString(),
                            AppUtils.formatDateMinute(timestamp)) >= 30) {
                        hourEndText.setText(AppUtils.formatDateMinute(timestamp));
                        loadHourInfo();
                    } else{
                        ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint2),
                                Toast.LENGTH_SHORT).show();
                        hourEndText.setText("");
                    }
                });
                endDialog.show();
                break;
            case R.id.applyoff_add_tv_detail:
                // 查看钟点请假明细
                if (hourInfo != null) {
                    String details = hourInfo.details;
                    List<String> timeList = new ArrayList<>();
                    try {
                        JSONArray timeArray = new JSONArray(details);
                        if (timeArray.length() > 0) {
                            for (int i = 0; i < timeArray.length(); i++) {
                                String[] timeAllStrings = timeArray.getString(i).split(":");
                                StringBuilder contentBuilder = new StringBuilder();
                                // The date is shown from after its first hyphen, so "yyyy-MM-dd"
                                // becomes "MM-dd".
                                contentBuilder.append(timeAllStrings[0].substring(timeAllStrings[0].indexOf("-") + 1,
                                        timeAllStrings[0].length())).append(" ");
                                // Code 4 lists space-separated HHmm-HHmm ranges, each written by
                                // appendTime, then the hours from the fourth field.
                                // "yyyy-MM-dd:4:900-1200 1300-1800:8" gives "MM-dd 09:00-12:00
                                // 13:00-18:00", then the hours label, 8 and the hour unit.
                                if ("4".equals(timeAllStrings[1])) {
                                    String timesAndMillis = timeAllStrings[2];
                                    String[] times = timesAndMillis.split(" ");
                                    for (String item : times) {
                                        String[] temp = item.split("-");
                                        appendTime(temp[0], 0, contentBuilder);
                                        appendTime(temp[1], 1, contentBuilder);
                                    }
                                    contentBuilder.append(" ").append(mContext.getString(R.string.applyoff_add_detail_text1))
                                            .append(timeAllStrings[3]);
                                    contentBuilder.append(mContext.getString(R.string.hour));
                                } else {
                                    contentBuilder.append(mContext.getString(R.string.attendance_holiday)).append(" ")
                                            .append(mContext.getString(R.string.applyoff_add_detail_text1)).append("0");
                                    contentBuilder.append(mContext.getString(R.string.hour));
                                }
                                timeList.add(contentBuilder.toString());
                            }
                            // A final line gives hourInfo.duration as the total.
                            timeList.add(mContext.getString(R.string.goodstore_totle_text)+hourInfo.duration+mContext.getString(R.string.hour));
                            showDetailDialog(timeList);
                        } else {
                            ToastCompat.makeToast(mContext, R.string.applyoff_add_detail_no_data, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ToastCompat.makeToast(mContext, R.string.applyoff_add_detail_no_data, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    ToastCompat.makeToast(mContext, R.string.applyoff_add_detail_no_data, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.applyoff_add_ll_file:
                // 附件
                startActivityForResult(new Intent(mContext, SelectFileActivity.class), fileRequestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data Intent is checked, not resultCode; a picker that returns no Intent
        // leaves the form as it was.
        if (requestCode == categoryRequestCode && data != null) {
            categoryId = data.getStringExtra("cs_id");
            categoryText.setText(data.getStringExtra("cs_name"));
            // A new category resets extInfoLoaded and fetches its time type again; the existing
            // date lists are not cleared here.
            loadCategoryExtInfo();
        } else if (requestCode == dateRequestCode && data != null) {
            // Only the list pair of the current type is replaced; with type 3 or an empty type the
            // returned lists are dropped.
            switch (dateType) {
                case "1":
                    dateList = data.getStringArrayListExtra("dateList");
                    dateShowList = data.getStringArrayListExtra("dateShowList");
                    break;
                case "2":
                    allDateList = data.getStringArrayListExtra("dateList");
                    allDateShowList = data.getStringArrayListExtra("dateShowList");
                    break;
                default:
                    break;
            }
            updateDaysSummary();
        } else if (requestCode == groupRequestCode && data != null) {
            groupId = data.getStringExtra("group_id");
            groupText.setText(data.getStringExtra("group_name"));
        } else if (requestCode == fileRequestCode && data != null) {
            // The local references become the application's lists, and the count line is rebuilt
            // from them.
            picBeans = app.getPicList();
            fileBeans = app.getFileList();
            voiceBeans = app.getVoiceList();
            movieBeans = app.getMovieList();
            fileCountText.setText(picBeans.size() + mContext.getString(R.string.upload_pic_count) + "，" +
                    voiceBeans.size() + mContext.getString(R.string.upload_voice_count) + "，" +
                    movieBeans.size() + mContext.getString(R.string.upload_movie_count) + "，" +
                    fileBeans.size() + mContext.getString(R.string.upload_file_count));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same draft prompt as the top-bar back button.
        goBack();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference, drops each picture's bitmap and empties the
        // application-wide attachment lists, then clears the image loader's memory cache.
        currentInstance = null;
        for (UploadBitmapBean beans : app.getPicList()) {
            beans.setBitmap(null);
        }
        app.getPicList().clear();
        app.getAttachList().clear();
        app.getFileList().clear();
        app.getVoiceList().clear();
        app.getMovieList().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the balance each time the screen comes to the front, including after returning
        // from a picker.
        loadVacationBalance();
        super.onResume();
    }

    /**
     * 更新钟点请假明细
     */
    private void loadHourInfo() {
        // Sends the start and end texts exactly as shown; without a network nothing is sent, and
        // hourInfo and the duration text keep their previous values.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // startDate, endDate
            RequestParams params = new RequestParams();
            params.put("startDate", hourStartText.getText().toString());
            params.put("endDate", hourEndText.getText().toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended, as in each
            // request of this class.
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore = new PersistentCookieStore(mContext);
            // Cookies from the persistent store are formatted into request headers and sent with
            // the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.durationAndDetailsUrl,
                    cookieSpecBase.formatCookies(mCookieStore.getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // A successful response replaces hourInfo entirely. If parsing
                                    // yields null, hourInfo becomes null, so the detail view shows
                                    // the no-data toast while the duration text keeps its last
                                    // value.
                                    hourInfo = JsonUtils.parseDataObject(response, ApplyDetailInfo.class);
                                    if (hourInfo != null) {
                                        hourDurationText.setText(hourInfo.duration + mContext.getString(R.string.hour));
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    /**
     * 更新请假日期相关信息
     */
    private void updateDaysSummary() {
        // Starts from zero on each call, so the total reflects only the current lists. Type 1
        // counts code 1 as a whole day and codes 2 and 3 as half days: for entries ending in :1,
        // :2 and :3 the total is 1 + 0.5 + 0.5 = 2.0. Type 2 counts only code 1. Any other type
        // leaves 0.0 and an empty date line.
        dayTotal = 0;
        StringBuffer dateTextBuffer = new StringBuffer();
        switch (dateType) {
            case "1":
                for (int i = 0; i < dateList.size(); i++) {
                    String temp = dateList.get(i);
                    if (temp.contains(":")) {
                        // The second colon field is the day code; the text before the first colon
                        // is the date that is shown.
                        String tempDate = temp.split(":")[1];
                        if ("1".equals(tempDate)) {
                            dayTotal++;
                            dateTextBuffer.append(temp.split(":")[0]).append(mContext.getString(R.string.dialog_applyoff_picker_all_text)).append(",");
                        } else if ("2".equals(tempDate)) {
                            dayTotal = dayTotal + 0.5;
                            dateTextBuffer.append(temp.split(":")[0]).append(mContext.getString(R.string.dialog_applyoff_picker_morning_text)).append(",");
                        } else if ("3".equals(tempDate)) {
                            dayTotal = dayTotal + 0.5;
                            dateTextBuffer.append(temp.split(":")[0]).append(mContext.getString(R.string.dialog_applyoff_picker_afternoon_text)).append(",");
                        }
                    }
                }
                break;
            case "2":
                for (int i = 0; i < allDateList.size(); i++) {
                    String temp = allDateList.get(i);
                    if (temp.contains(":")) {
                        String tempDate = temp.split(":")[1];
                        if ("1".equals(tempDate)) {
                            dayTotal++;
                            dateTextBuffer.append(temp.split(":")[0]).append(mContext.getString(R.string.dialog_applyoff_picker_all_text)).append(",");
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Shown through String.valueOf on the double, giving text such as "2.0" or "1.5".
        daysText.setText(String.valueOf(dayTotal));
        // Each appended part ends with a comma, so the last comma is cut off unless nothing was
        // appended.
        if (TextUtils.isEmpty(dateTextBuffer)) {
            dateText.setText(dateTextBuffer.toString());
        } else {
            dateText.setText(dateTextBuffer.substring(0, dateTextBuffer.lastIndexOf(",")));
        }

    }

    /**
     * 获取我的部门信息
     */
    private void loadGroups() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // 获取"我的部门"关系列表
            RequestParams params_group = new RequestParams();
            params_group.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params_group.put("os", "1");
            params_group.put("ver", "9.55");
            params_group.put("productid", mSharedPreferencesHelper.getString("productid"));
            params_group.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase_group = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore_group = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl,
                    cookieSpecBase_group.formatCookies(mCookieStore_group.getCookies()), params_group, null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Only groups with ismine equal to 1 are kept; walking
                                    // backwards lets remove(i) run without skipping the element
                                    // that moves into the freed index.
                                    List<GroupBean> groupBeans = JsonUtils.parseDataArray(response, GroupBean.class);
                                    if (groupBeans.size() > 0) {
                                        for (int i = groupBeans.size() - 1; i >= 0; i--) {
                                            if (groupBeans.get(i).ismine != 1) {
                                                groupBeans.remove(i);
                                            }
                                        }
                                    }
                                    switch (mode) {
                                        case 0:
                                            // 添加
                                            if (groupBeans.size() == 1) {
                                                groupId = groupBeans.get(0).group_id;
                                                groupText.setText(groupBeans.get(0).groupname);
                                            }
                                            break;
                                        default:
                                            // 编辑 | 草稿修改
                                            boolean exist = false;
                                            int existIndex = -1;
                                            if (!TextUtils.isEmpty(groupId)) {
                                                for (int i = 0; i < groupBeans.size(); i++) {
                                                    if (groupId.equals(groupBeans.get(i).group_id)) {
                                                        existIndex = i;
                                                        exist = true;
                                                    }
                                                }
                                            }
                                            if (exist) {
                                                groupId = groupBeans.get(existIndex).group_id;
                                                groupText.setText(groupBeans.get(existIndex).groupname);
                                            } else {
                                                if (groupBeans.size() == 1) {
                                                    groupId = groupBeans.get(0).group_id;
                                                    groupText.setText(groupBeans.get(0).groupname);
                                                } else {
                                                    groupId = "";
                                                    groupText.setText("");
                                                }
                                            }
                                            break;
                                    }

                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Without a network the group id is cleared in every mode, so validateInput rejects
            // the form until a group is picked.
            groupId = "";
        }
    }

    /**
     * 获取请假类型对应的信息（请假时间类型）
     */
    private void loadCategoryExtInfo() {
        // extInfoLoaded drops to false before the post, so validateInput and saveDraft ignore the
        // time type until onSuccess confirms it. Without a network it also becomes false and no
        // retry is made.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            extInfoLoaded = false;
            RequestParams params = new RequestParams();
            // code_item_id, isExtInfo=1, transfer_type=2
            params.put("code_item_id", categoryId);
            params.put("isExtInfo", "1");
            params.put("transfer_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.codeItemGetUrl,
                    cookieSpecBase.formatCookies(mCookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        // This reads the extInfoLoaded and dateType values that onSuccess sets.
                        // The layout switches between the day section and the hourly section only
                        // after a successful load. If no successful load happened, the same
                        // request is sent once more from here.
                        @Override
                        public void onFinish() {
                            if (extInfoLoaded) {
                                extInfoResent = false;
                                // Types 1 and 2 show the day section and recompute the summary,
                                // since onSuccess may have cleared a list; type 3 shows the hour
                                // section; any other value leaves the layout as it is.
                                switch (dateType) {
                                    case "1":
                                    case "2":
                                        normalLayout.setVisibility(View.VISIBLE);
                                        hourLayout.setVisibility(View.GONE);
                                        updateDaysSummary();
                                        break;
                                    case "3":
                                        normalLayout.setVisibility(View.GONE);
                                        hourLayout.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (!extInfoResent) {
                                // 重取, once: after a second failure the category is picked again
                                extInfoResent = true;
                                loadCategoryExtInfo();
                            } else {
                                // Resetting here gives the next lookup its own single retry.
                                extInfoResent = false;
                            }
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // Set before parsing, so an ok result counts as loaded even
                                    // when the data object parses to null; dateType then keeps its
                                    // previous value.
                                    extInfoLoaded = true;
                                    PayoutExtInfo info = JsonUtils.parseDataObject(response, PayoutExtInfo.class);
                                    if (info != null) {
                                        String extInfo;
                                        // The first extension entry decides the time type; an
                                        // empty extension list means type 1.
                                        if (info.codeItemExtends.size() != 0) {
                                            extInfo = info.codeItemExtends.get(0).extinfo;
                                        } else {
                                            extInfo = "1";
                                        }
                                        // Only in draft mode and only for the first response: the
                                        // draft's saved type, with empty read as 1, is compared
                                        // with the category's type, and when they differ the data
                                        // saved under the old type is cleared.
                                        if (mode == 2 && !extInfoHandled) {
                                            if (TextUtils.isEmpty(dateType)) dateType = "1";
                                            if (!extInfo.equals(dateType)) {
                                                switch (dateType) {
                                                    case "1":
                                                        // 原类型1已变更，清空其日期数据
                                                        dateList.clear();
                                                        dateShowList.clear();
                                                        break;
                                                    case "2":
                                                        // 原类型2已变更，清空其日期数据
                                                        allDateList.clear();
                                                        allDateShowList.clear();
                                                        break;
                                                    case "3":
                                                        // 原钟点类型已变更，清空钟点数据
                                                        hourStartText.setText("");
                                                        hourEndText.setText("");
                                                        hourDurationText.setText("");
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            extInfoHandled = true;
                                        }
                                        // Assigned after the comparison, which needs the draft's
                                        // old type.
                                        dateType = extInfo;
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            extInfoLoaded = false;
        }
    }

    /**
     * 获取假期余量
     */
    private void loadVacationBalance() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("type", "0");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token")
                    + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore mCookieStore = new PersistentCookieStore(mContext);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.findTitleUrl,
                    cookieSpecBase.formatCookies(mCookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    // The balance bar is shown only when data.open is 1, otherwise
                                    // hidden. Missing units fall back to the day string. A count
                                    // equal to the text "-1.0" is not displayed, and the leave
                                    // text starts with a separator only when the year text is
                                    // shown before it.
                                    if ((int) JsonDataParser
                                            .getDataLong(response, "open") == 1) {
                                        yearCount = JsonDataParser.getDataString(response, "yearCount");
                                        dayOffCount = JsonDataParser.getDataString(response, "dayOffCount");
                                        yearUnit = JsonDataParser.getDataString(response, "yearUnit");
                                        if (TextUtils.isEmpty(yearUnit))
                                            yearUnit = mContext.getString(R.string.day);
                                        dayOffUnit = JsonDataParser.getDataString(response, "dayOffUnit");
                                        if (TextUtils.isEmpty(dayOffUnit))
                                            dayOffUnit = mContext.getString(R.string.day);
                                        if (!"-1.0".equals(yearCount)) {
                                            yearText.setText(getString(R.string.applyoff_year_text) + yearCount + yearUnit);
                                            if (!"-1.0".equals(dayOffCount))
                                                leaveText.setText("、" + getString(R.string.applyoff_leave_text)
                                                        + dayOffCount + dayOffUnit);
                                        } else {
                                            if (!"-1.0".equals(dayOffCount))
                                                leaveText.setText(getString(R.string.applyoff_leave_text)
                                                        + dayOffCount + dayOffUnit);
                                        }
                                        topLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        topLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }

    private void goToApprovalFlow() {
        // Turns the form into the holidy_date string and the extras for ApprovalFlowActivity; in
        // the shown code it is reached only after validateInput passes. Types 1 and 2 send their
        // value list comma-joined. Type 3 converts each "date HH:mm" text to "date:4:HHmm", so
        // "yyyy-MM-dd 09:30" becomes "yyyy-MM-dd:4:0930", the form initData parses in edit mode.
        StringBuilder dateStringBuilder = new StringBuilder();
        switch (dateType) {
            case "1":
                for (int i = 0; i < dateList.size(); i++) {
                    if (i == 0) {
                        dateStringBuilder.append(dateList.get(i));
                    } else {
                        dateStringBuilder.append(",").append(dateList.get(i));
                    }
                }
                break;
            case "2":
                for (int i = 0; i < allDateList.size(); i++) {
                    if (i == 0) {
                        dateStringBuilder.append(allDateList.get(i));
                    } else {
                        dateStringBuilder.append(",").append(allDateList.get(i));
                    }
                }
                break;
            case "3":
                String startTime = hourStartText.getText().toString();
                String endTime = hourEndText.getText().toString();

                // The text is cut at its space into date and time, and the time is written without
                // its colon.
                dateStringBuilder.append(startTime, 0, startTime.indexOf(" ")).append(":");
                dateStringBuilder.append("4").append(":");
                dateStringBuilder.append(startTime, startTime.indexOf(" ") + 1, startTime.lastIndexOf(":"));
                dateStringBuilder.append(startTime.substring(startTime.lastIndexOf(":") + 1));
                dateStringBuilder.append(",");
                dateStringBuilder.append(endTime, 0, endTime.indexOf(" ")).append(":");
                dateStringBuilder.append("4").append(":");
                dateStringBuilder.append(endTime, endTime.indexOf(" ") + 1, endTime.lastIndexOf(":"));
                dateStringBuilder.append(endTime.substring(endTime.lastIndexOf(":") + 1));
                break;
        }
        Intent intent = new Intent(mContext, ApprovalFlowActivity.class);
        intent.putExtra("flag", 0);
        // 0-添加，1-编辑 ，2-草稿编辑
        intent.putExtra("motify", mode);
        if (mode == 1) {
            // Only edit mode passes the original bean on.
            intent.putExtra("bean", applyInfo);
        }
        // 部门id
        intent.putExtra("group_id", groupId);
        // 请假类型id
        intent.putExtra("holidy_type", categoryId);
        if ("3".equals(dateType)) {
            // For hourly requests datesNum is the start text, an underscore and the end text, not
            // a number of days.
            intent.putExtra("datesNum", hourStartText.getText().toString() + "_" + hourEndText.getText().toString());
        } else {
            // 几日（2.0日、1.5日、...）
            intent.putExtra("datesNum", String.valueOf(dayTotal));
        }
        // 具体日期
        intent.putExtra("holidy_date", dateStringBuilder.toString());
        // 备注
        intent.putExtra("memo", remarkEdit.getText().toString().trim());
        mContext.startActivity(intent);
    }

    /**
     * 是否显示离开提示
     */
    private void goBack() {
        // Edit mode never prompts. In add and draft modes the prompt appears when a category,
        // group, remark or any attachment is set; dates alone do not trigger it. A group chosen
        // automatically by loadGroups also counts.
        boolean neadShow = (mode != 1) && (!TextUtils.isEmpty(categoryId)
                || !TextUtils.isEmpty(groupId)
                || !TextUtils.isEmpty(remarkEdit.getText().toString().trim())
                || picBeans.size() != 0
                || fileBeans.size() != 0
                || voiceBeans.size() != 0
                || movieBeans.size() != 0);
        if (neadShow) {
            // The dialog buttons use the same click listener as the form, so their taps arrive in
            // onClick under the dialog_notice ids.
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button cancelBtn = noticeDialog
                    .findViewById(R.id.dialog_notice_cancle);
            Button confrimBtn = noticeDialog
                    .findViewById(R.id.dialog_notice_confirm);
            TextView newNoticeText = noticeDialog.findViewById(R.id.dialog_notice_content);
            newNoticeText.setText(mContext.getString(R.string.drafts_dialog_text));
            confrimBtn.setOnClickListener(new ActivityClickListener(this));
            cancelBtn.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        } else {
            finish();
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Gathers the form into params under the keys initData recognises, then writes one
        // pipe-separated record through FileUtils.appendRecord and finishes whether or not the
        // write succeeded.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(categoryId)) {
            // Id and shown name share one value, which initData splits at the comma.
            params.put("categoryId", categoryId + "," + categoryText.getText().toString());
            // The time type and its dates are saved only after the category lookup has succeeded;
            // before that only the category is stored.
            if (extInfoLoaded) {
                params.put("typeInfo", dateType);
                switch (dateType) {
                    case "1":
                        // 按天（可选半天）
                        if (dateList.size() != 0) {
                            StringBuilder dateBuilder = new StringBuilder();
                            StringBuilder showBuilder = new StringBuilder();
                            // The value and display lists are joined index by index, so the
                            // display list must be at least as long; the date picker result sets
                            // both together.
                            for (int i = 0; i < dateList.size(); i++) {
                                if (i == 0) {
                                    dateBuilder.append(dateList.get(i));
                                    showBuilder.append(dateShowList.get(i));
                                } else {
                                    dateBuilder.append(",").append(dateList.get(i));
                                    showBuilder.append(",").append(dateShowList.get(i));
                                }
                            }
                            params.put("date", dateBuilder.toString());
                            params.put("dateshow", showBuilder.toString());
                        }
                        break;
                    case "2":
                        // 全天
                        if (allDateList.size() != 0) {
                            StringBuilder dateAllBuilder = new StringBuilder();
                            StringBuilder showAllBuilder = new StringBuilder();
                            for (int i = 0; i < allDateList.size(); i++) {
                                if (i == 0) {
                                    dateAllBuilder.append(allDateList.get(i));
                                    showAllBuilder.append(allDateShowList.get(i));
                                } else {
                                    dateAllBuilder.append(",").append(allDateList.get(i));
                                    showAllBuilder.append(",").append(allDateShowList.get(i));
                                }
                            }
                            params.put("allDate", dateAllBuilder.toString());
                            params.put("allDateshow", showAllBuilder.toString());
                        }
                        break;
                    case "3":
                        params.put("hour_start_date", hourStartText.getText().toString());
                        params.put("hour_end_date", hourEndText.getText().toString());
                        // Duration and detail are saved only when a lookup or the draft has set
                        // hourInfo.
                        if (hourInfo != null) {
                            params.put("hour_duration", hourInfo.duration);
                            params.put("hour_detail", hourInfo.details);
                        }
                        break;
                }

            }
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId + "," + groupText.getText().toString());
        }
        // The remark is always written, trimmed, even when empty.
        params.put("remark", remarkEdit.getText().toString().trim());

        StringBuffer picIdBuffer = new StringBuffer();
        StringBuffer fileIdBuffer = new StringBuffer();
        StringBuffer voiceIdBuffer = new StringBuffer();
        StringBuffer movieIdBuffer = new StringBuffer();
        // Pictures are saved by id.
        for (int i = 0; i < picBeans.size(); i++) {
            picIdBuffer.append(picBeans.get(i).getId()).append(",");
        }
        for (int i = 0; i < fileBeans.size(); i++) {
            // Files and movies are saved by path and only when that file exists on the device;
            // attachments from an edited request carry the relative path "http", so they are left
            // out unless such a file exists.
            File file = fileBeans.get(i).getFile();
            if (file.exists()) {
                fileIdBuffer.append(file.getPath()).append(",");
            }

        }
        for (int i = 0; i < movieBeans.size(); i++) {
            File file = movieBeans.get(i).getFile();
            if (file.exists()) {
                movieIdBuffer.append(file.getPath()).append(",");
            }
        }
        if (voiceBeans.size() != 0) {
            for (int i = 0; i < voiceBeans.size(); i++) {
                // Voices are saved as id, a space and the duration, the form initData passes to
                // FileUtils.parseVoiceBeans.
                voiceIdBuffer.append(voiceBeans.get(i).getId()).append(" ")
                        .append(voiceBeans.get(i).getDurtion()).append(",");
            }
        }
        // Each joined list drops its trailing comma; an empty buffer gives an empty segment, so
        // the record still has all eight pipe-separated parts.
        String documentIds = !TextUtils.isEmpty(picIdBuffer) ? picIdBuffer.substring(0,
                picIdBuffer.lastIndexOf(",")) : "";
        String voiceNames = !TextUtils.isEmpty(voiceIdBuffer) ? voiceIdBuffer.substring(0,
                voiceIdBuffer.lastIndexOf(",")) : "";
        String filedocument = !TextUtils.isEmpty(fileIdBuffer) ? fileIdBuffer.substring(0,
                fileIdBuffer.lastIndexOf(",")) : "";
        String documentMovieIds = !TextUtils.isEmpty(movieIdBuffer) ? movieIdBuffer.substring(0,
                movieIdBuffer.lastIndexOf(",")) : "";


        // 9 | 草稿标题 | 草稿添加时间 | 参数 | 图片 | 语音 | 文件 | 视频
        String draftString = "9|" + mContext.getString(R.string.drafts_approval_applyoff) + "|"
                + AppUtils.getDateHourMinute() + "|"
                + params.toString() + "|" + documentIds + "|" + voiceNames + "|"
                + filedocument + "|" + documentMovieIds;
        // The record is stored under the user id; the toast appears only when the write reports
        // success.
        if (FileUtils.appendRecord(mContext, mSharedPreferencesHelper.getString("user_id"), draftString)) {
            ToastCompat.makeToast(mContext, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 验证是否填写了必要的信息内容
     *
     * @return 返回是否通过验证的布尔值
     */
    private boolean validateInput() {
        // Checks category, group, loaded time type, then dates or times, and stops at the first
        // failure with its own toast. Any time type other than 1 or 2, including 3, needs both
        // hour texts.
        if (TextUtils.isEmpty(categoryId)) {
            ToastCompat.makeToast(mContext, R.string.applyoff_add_category_notice, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            ToastCompat.makeToast(mContext, R.string.approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (extInfoLoaded) {
            if ("1".equals(dateType)) {
                if (dateList.size() == 0) {
                    ToastCompat.makeToast(mContext, R.string.applyoff_add_day_notice, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else if ("2".equals(dateType)) {
                if (allDateList.size() == 0) {
                    ToastCompat.makeToast(mContext, R.string.applyoff_add_day_notice, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(hourStartText.getText().toString())) {
                    ToastCompat.makeToast(mContext, R.string.applyoff_add_start_time_hint, Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (TextUtils.isEmpty(hourEndText.getText().toString())) {
                    ToastCompat.makeToast(mContext, R.string.applyoff_add_end_time_hint, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            // 请假类型信息未加载时的提示
            ToastCompat.makeToast(mContext, R.string.applyoff_add_text_hint3, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取所有非新增附件id
     *
     * @return 返回非新增id字符串
     */
    public String getUploadIds() {
        // Joins what remains in the four old-id lists in the order pictures, voices, files,
        // movies. After attachFiles these are the server ids that no current attachment kept: with
        // old pictures [a, b] and current pictures [a, new], the result is "b".
        StringBuffer oldIdBuffer = new StringBuffer();
        for (int i = 0; i < oldPicIds.size(); i++) {
            oldIdBuffer.append(oldPicIds.get(i)).append(",");
        }
        for (int i = 0; i < oldVoiceIds.size(); i++) {
            oldIdBuffer.append(oldVoiceIds.get(i)).append(",");
        }
        for (int i = 0; i < oldFileIds.size(); i++) {
            oldIdBuffer.append(oldFileIds.get(i)).append(",");
        }
        for (int i = 0; i < oldMovieIds.size(); i++) {
            oldIdBuffer.append(oldMovieIds.get(i)).append(",");
        }
        // These fields are set to the copies attachFiles made, so attachFiles must run before each
        // call here.
        oldPicIds = originalOldPicIds;
        oldFileIds = originalOldFileIds;
        oldMovieIds = originalOldMovieIds;
        oldVoiceIds = originalOldVoiceIds;
        if (!TextUtils.isEmpty(oldIdBuffer.toString())) {
            return oldIdBuffer.substring(0, oldIdBuffer.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * 拼接钟点添加明细
     *
     * @param time    时间
     * @param type    时间类型（开始/结束）
     * @param builder builder
     */
    private void appendTime(String time, int type, StringBuilder builder) {
        // time is an HHmm number without padding: "930" gives "09:30". Type 0 then adds a hyphen
        // and any other type a space, so a start and end pair reads "09:30-12:00 ".
        int temp = Integer.parseInt(time) / 100;
        if (temp < 10) builder.append("0");
        builder.append(temp).append(":");
        temp = Integer.parseInt(time) % 100;
        if (temp < 10) builder.append("0");
        builder.append(temp);
        if (type == 0) {
            builder.append("-");
        } else {
            builder.append(" ");
        }
    }

    /**
     * 钟点明细弹框
     *
     * @param list 数据源
     */
    private void showDetailDialog(List<String> list) {
        // Fills a full-screen list dialog with the given lines through ClockReasonAdapter in
        // display mode 2; the bottom button and the title background both close it.
        reasonsDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        reasonsDialog.setContentView(R.layout.dialog_clock_reasons_picker);
        reasonsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reasonsDialog.setCanceledOnTouchOutside(true);
        ListView reasonsListview = reasonsDialog
                .findViewById(R.id.dialog_clcok_reasons_listview);
        Button cancleBtn = reasonsDialog
                .findViewById(R.id.dialog_clcok_reasons_btn_cancle);
        TextView titleText = reasonsDialog
                .findViewById(R.id.dialog_clcok_reasons_tv_title);
        TextView titleBackText = reasonsDialog.findViewById(R.id.dialog_clcok_reasons_tv_bg);

        titleText.setText(R.string.account_customer_info_detail);
        cancleBtn.setText(R.string.sales_status_shut_off);
        ClockReasonAdapter reasonAdapter = new ClockReasonAdapter(mContext);
        reasonAdapter.setItems(list);
        reasonAdapter.setDisplayMode(2);
        reasonsListview.setAdapter(reasonAdapter);
        reasonAdapter.notifyDataSetChanged();
        cancleBtn.setOnClickListener(view -> reasonsDialog.cancel());
        titleBackText.setOnClickListener((view) -> reasonsDialog.cancel());
        reasonsDialog.show();
    }

    /**
     * 添加附件相关参数
     *
     * @param params 请求参数
     */
    public void attachFiles(RequestParams params) {
        // Copies the four old-id lists first, for getUploadIds to put back. An attachment whose id
        // is in its old list counts as already on the server, and that id is removed from the
        // list; every other attachment is added to params as a stream.
        originalOldPicIds = new ArrayList<>(oldPicIds);
        originalOldFileIds = new ArrayList<>(oldFileIds);
        originalOldMovieIds = new ArrayList<>(oldMovieIds);
        originalOldVoiceIds = new ArrayList<>(oldVoiceIds);
        // Part names carry the index in the whole list, so numbers can be skipped where kept
        // attachments sit: with picture ids [a, new] and a already on the server, only
        // bitmapdocument1 is sent.
        for (int i = 0; i < picBeans.size(); i++) {
            UploadBitmapBean bean = picBeans.get(i);
            if (!oldPicIds.contains(bean.getId())) {
                Bitmap uploadBitmap = bean.getBitmap();
                // A new picture without a bitmap is left out of the upload.
                if (uploadBitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Compressed to JPEG at quality 80 in memory and sent under a name built from
                    // the current time in milliseconds.
                    uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
                    params.put("bitmapdocument" + i, inputStream, System.currentTimeMillis() + ".jpg");
                }
            } else {
                oldPicIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < fileBeans.size(); i++) {
            UploadFileBean bean = fileBeans.get(i);
            if (!oldFileIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    // A file that cannot be opened is logged and skipped; the remaining files are
                    // still added.
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("filedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                oldFileIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < movieBeans.size(); i++) {
            UploadFileBean bean = movieBeans.get(i);
            if (!oldMovieIds.contains(bean.getId())) {
                try {
                    File file = bean.getFile();
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("moviedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                oldMovieIds.remove(bean.getId());
            }
        }
        StringBuffer voiceDurationBuffer = new StringBuffer();
        for (int i = 0; i < voiceBeans.size(); i++) {
            UploadVoiceBean bean = voiceBeans.get(i);
            if (!oldVoiceIds.contains(bean.getId())) {
                try {
                    // For voices the bean id is the local file path.
                    File file = new File(bean.getId());
                    // durationList gets one entry per new voice, in list order, appended before
                    // its file is opened.
                    voiceDurationBuffer.append(bean.getDurtion()).append(",");
                    FileInputStream inputStream = new FileInputStream(file);
                    params.put("voicedocument" + i, inputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                oldVoiceIds.remove(bean.getId());
            }
        }
        // Durations are sent comma-joined without a trailing comma, and only when at least one new
        // voice exists.
        if (!TextUtils.isEmpty(voiceDurationBuffer.toString())) {
            params.put("durationList", voiceDurationBuffer.substring(0,
                    voiceDurationBuffer.lastIndexOf(",")));
        }
    }
}
