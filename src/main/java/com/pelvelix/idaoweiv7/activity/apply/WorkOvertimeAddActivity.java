/*
 * Runs the screen for filling in an overtime application (group, date, start and end clock times,
 * reason and attachments) and passes the result to an approval-flow screen. initData fills the
 * form in one of three ways chosen by the "flag" extra: blank, from a serialized record for
 * editing, or from a pipe-joined draft line. It then fetches the group list and, unless editing,
 * the overtime rule from the server. Attachment lists are shared with the application object: they
 * are published there on load, read back when the file picker returns, and cleared in onDestroy.
 * The static instance lets other code call attachFiles and then getAttachIds, in that order, while
 * backing out with input offers to save a draft in the format initData parses.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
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
import com.pelvelix.idaoweiv7.view.HourMinuteDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 新建加班
 */
public class WorkOvertimeAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ApplySelectGroupActivity; onActivityResult reads group_id and group_name
     * from its result.
     */
    private final int requestGroup = 12;
    /**
     * Request code for SelectFileActivity; this screen reads no extras from that result, only the
     * application's attachment lists.
     */
    private final int requestFile = 13;

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvNext;

    @BindView(R.id.work_overtime_add_tv_group)
    TextView tvGroup;
    @BindView(R.id.work_overtime_add_ll_group)
    LinearLayout llGroup;

    @BindView(R.id.work_overtime_add_tv_hour_date)
    TextView tvHourDate;
    @BindView(R.id.work_overtime_add_ll_hour_date)
    LinearLayout llHourDate;

    @BindView(R.id.work_overtime_add_tv_hour_start)
    TextView tvHourStart;
    @BindView(R.id.work_overtime_add_ll_hour_start)
    LinearLayout llHourStart;

    @BindView(R.id.work_overtime_add_tv_hour_end)
    TextView tvHourEnd;
    @BindView(R.id.work_overtime_add_ll_hour_end)
    LinearLayout llHourEnd;

    @BindView(R.id.work_overtime_add_tv_hour_duration)
    TextView tvHourDuration;

    @BindView(R.id.work_overtime_add_tv_detail)
    TextView tvDetail;

    @BindView(R.id.work_overtime_add_tv_file)
    TextView tvFile;
    @BindView(R.id.work_overtime_add_ll_file)
    LinearLayout llFile;

    @BindView(R.id.work_overtime_add_et_reason)
    EditText etReason;
    /**
     * Selected group id. Empty means none chosen, which validateInput rejects; it is set by the
     * group picker, the edit bean, the draft or loadApplyGroup, which may also clear it.
     */
    private String groupId = "";

    /**
     * Attachments currently on the form. After the file picker returns, these fields point at the
     * application's own lists rather than the ones created in initData.
     */
    private List<UploadBitmapBean> pictures;
    private List<UploadVoiceBean> voices;
    private List<UploadFileBean> files;
    private List<UploadFileBean> movies;

    /**
     * Server attachment ids loaded in edit mode. attachFiles strips from them each id still
     * present in the matching attachment list, so the leftovers are server ids the form no longer
     * holds.
     */
    private List<String> pictureIds;
    private List<String> voiceIds;
    private List<String> fileIds;
    private List<String> movieIds;
    // Copies taken by attachFiles and put back by getAttachIds, so a later submit sees every server id again.
    private List<String> originalPictureIds, originalVoiceIds, originalFileIds, originalMovieIds;

    private IDaoweiApplication app;
    private int mode;
    private WorkOvertimeInfoBean overtimeInfo;
    /**
     * Set in initData and nulled in onDestroy, so it is non-null only while this screen exists.
     */
    public static WorkOvertimeAddActivity instance;
    /**
     * Hours as a two-decimal string written by calculateDuration; null until both times have
     * parsed once, and left unchanged by a failed parse.
     */
    private String duration;
    /**
     * Required before going on or opening the rule dialog. In edit mode it comes from the intent;
     * otherwise loadOvertimeRule sets it, and sets it to null when offline.
     */
    private OvertimeRuleBean overtimeRule;
    private Dialog ruleDialog;
    private Dialog noticeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_overtime_add;
    }

    @Override
    protected void initView() {
        // Binding must come before any @BindView field is touched, which initData does right
        // after.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        Window w = getWindow();
        // Makes the window fill the screen in both directions.
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initData() {
        instance = this;
        app = (IDaoweiApplication) getApplication();
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        movies = new ArrayList<>();
        voices = new ArrayList<>();
        pictureIds = new ArrayList<>();
        voiceIds = new ArrayList<>();
        fileIds = new ArrayList<>();
        movieIds = new ArrayList<>();
        tvTitle.setText(R.string.work_overtime_title);
        tvNext.setText(R.string.next_step);
        tvBack.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        mode = intent.getIntExtra("flag", 0);// 0新建，1编辑，2草稿
        tvNext.setVisibility(View.VISIBLE);
        // Edit mode fills the form from the passed record and takes the rule from the intent
        // instead of the network.
        if (mode == 1) {
            overtimeInfo = (WorkOvertimeInfoBean) intent.getSerializableExtra("bean");
            overtimeRule = (OvertimeRuleBean) intent.getSerializableExtra("ruleBean");
            etReason.setText(overtimeInfo.memo);
            groupId = overtimeInfo.depart_id;
            // Keeps only the clock part after the first space, e.g. "X 18:30" gives "18:30"; a
            // value without a space leaves the field empty, which validateInput then rejects.
            if (!TextUtils.isEmpty(overtimeInfo.start_time) && overtimeInfo.start_time.contains(" ")) {
                tvHourStart.setText(overtimeInfo.start_time.substring(overtimeInfo.start_time.indexOf(" ") + 1));
            }
            if (!TextUtils.isEmpty(overtimeInfo.end_time) && overtimeInfo.end_time.contains(" ")) {
                tvHourEnd.setText(overtimeInfo.end_time.substring(overtimeInfo.end_time.indexOf(" ") + 1));
            }
            tvHourDate.setText(overtimeInfo.overtime_datetime);

            // Also sets the duration field; if either time is empty the parse fails and "0" hours
            // is shown.
            tvHourDuration.setText(calculateDuration(tvHourStart.getText().toString(), tvHourEnd.getText().toString()));

            List<AttachFileBean> sysAttaches = overtimeInfo.sysAttaches;
            if (sysAttaches != null && sysAttaches.size() != 0) {
                for (int i = 0; i < sysAttaches.size(); i++) {
                    AttachFileBean file = sysAttaches.get(i);
                    // Attachment type 1 becomes a voice with its audio length, 2 a picture with no
                    // bitmap yet, 4 a movie, and any other value a plain file. Each id is also
                    // recorded so attachFiles will not upload it again.
                    if (file.getAttach_type() == 1) {
                        voices.add(new UploadVoiceBean(file.getAttach_id(), file.getAudio_duration()));
                        voiceIds.add(file.getAttach_id());
                    } else if (file.getAttach_type() == 2) {
                        pictures.add(new UploadBitmapBean(file.getAttach_id(), null));
                        pictureIds.add(file.getAttach_id());
                    }else if (file.getAttach_type() == 4){
                        // Server movies and files carry a File built from "http" rather than a
                        // local path; saveDraft keeps such entries only if that File exists at
                        // save time.
                        movies.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new
                                File("http")));
                        movieIds.add(file.getAttach_id());
                    }else {
                        files.add(new UploadFileBean(file.getAttach_id(), file.getFilename(), file.getFilesize(), new
                                File("http")));
                        fileIds.add(file.getAttach_id());
                    }
                }
                // Publishes the lists to the application object, and only when the record had
                // attachments; onActivityResult later adopts whatever the application holds.
                app.setPendingBitmaps(pictures);
                app.setUploadFiles(files);
                app.setUploadVoices(voices);
                app.setPendingFiles(movies);
            }
        } else if (mode == 2) {
            String data = intent.getStringExtra("data");
            // The draft record is the pipe-joined line built in saveDraft: type, title, time, form
            // params, then pictures, voices, files and movies. The pipe is escaped because split
            // takes a regex. A record from saveDraft yields 8 items, the attachment fields possibly
            // empty. Typed text may hold '|', '&' or '=': the params run up to the four attachment
            // fields at the end.
            String[] dataItems = AppUtils.splitDraft(data, 4);
            // Field 3 is the form params text, read as key=value entries, split only before a key
            // that saveDraft writes, and each at its first '='.
            String[] str = dataItems[3].split("&(?=(hour_date|hour_start_date|hour_end_date|hour_duration|groupId|reason)=)");
            // Each entry splits at its first '=' only, so "reason=a=b" gives key reason and value
            // "a=b"; entries without '=' are ignored.
            for (String value : str) {
                String[] split = value.split("=", 2);
                if (split.length == 2) {
                    if ("groupId".equals(split[0])) {
                        // saveDraft stores the group as "id,name"; only the id is kept, e.g.
                        // "g7,Sales" gives "g7", and loadApplyGroup shows the name again if the id
                        // is still among the user's groups.
                        groupId = split[1].split(",")[0];
                    } else if ("reason".equals(split[0])) {
                        etReason.setText(split[1]);
                    } else if ("hour_date".equals(split[0])) {
                        tvHourDate.setText(split[1]);
                    } else if ("hour_start_date".equals(split[0])) {
                        tvHourStart.setText(split[1]);
                    } else if ("hour_end_date".equals(split[0])) {
                        tvHourEnd.setText(split[1]);
                    } else if ("hour_duration".equals(split[0])) {
                        // Only the label is restored; the duration field stays as is, and
                        // goToApprovalFlow recomputes it from the start and end times.
                        tvHourDuration.setText(split[1] + mContext.getString(R.string.hour));
                    }
                }
            }
            // Draft mode loads the rule from the server, the same as a new form.
            loadOvertimeRule();

            // Each longer record carries every field of the shorter ones. Index 4 holds pictures,
            // 5 voices, 6 files and 7 movies.
            if (dataItems.length == 5) {
                // A record of five items holds only the picture field after the params.
                String picStr = dataItems[4];
                if (!TextUtils.isEmpty(picStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(picStr));
                    app.setPendingBitmaps(pictures);
                }
            } else if (dataItems.length == 6) {
                String picStr = dataItems[4];
                if (!TextUtils.isEmpty(picStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(picStr));
                    app.setPendingBitmaps(pictures);
                }
                String voiceStr = dataItems[5];
                if (!TextUtils.isEmpty(voiceStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceStr));
                    app.setUploadVoices(voices);
                }
            } else if (dataItems.length == 7) {
                String picStr = dataItems[4];
                if (!TextUtils.isEmpty(picStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(picStr));
                    app.setPendingBitmaps(pictures);
                }
                String voiceStr = dataItems[5];
                if (!TextUtils.isEmpty(voiceStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceStr));
                    app.setUploadVoices(voices);
                }
                String fileStr = dataItems[6];
                if (!TextUtils.isEmpty(fileStr)) {
                    files.addAll(FileUtils.parseFileBeans(fileStr));
                    app.setUploadFiles(files);
                }
            } else if (dataItems.length == 8) {
                String picStr = dataItems[4];
                if (!TextUtils.isEmpty(picStr)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(picStr));
                    app.setPendingBitmaps(pictures);
                }
                String voiceStr = dataItems[5];
                if (!TextUtils.isEmpty(voiceStr)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceStr));
                    app.setUploadVoices(voices);
                }
                String fileStr = dataItems[6];
                if (!TextUtils.isEmpty(fileStr)) {
                    files.addAll(FileUtils.parseFileBeans(fileStr));
                    app.setUploadFiles(files);
                }
                String movieStr = dataItems[7];
                if (!TextUtils.isEmpty(movieStr)) {
                    movies.addAll(FileUtils.parseFileBeans(movieStr));
                    app.setPendingFiles(movies);
                }
            }
        } else {
            loadOvertimeRule();
        }

        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvNext.setOnClickListener(new ActivityClickListener(this));
        llGroup.setOnClickListener(new ActivityClickListener(this));
        llHourDate.setOnClickListener(new ActivityClickListener(this));
        llHourStart.setOnClickListener(new ActivityClickListener(this));
        llHourEnd.setOnClickListener(new ActivityClickListener(this));
        tvDetail.setOnClickListener(new ActivityClickListener(this));
        llFile.setOnClickListener(new ActivityClickListener(this));

        // Counts are shown in the order pictures, voices, movies, files, the same order
        // onActivityResult uses.
        tvFile.setText(pictures.size() + mContext.getString(R.string.upload_pic_count) + "，" + voices.size() + mContext
                .getString(R.string.upload_voice_count) + "，" +movies.size() + mContext.getString(R.string
                .upload_movie_count)+"，"+files.size() + mContext
                .getString(R.string.upload_file_count));

        // Runs in every mode, because it checks groupId against the groups the user belongs to.
        loadApplyGroup();
    }

    /**
     * Checks run in the order group, date, start, end. The first empty one shows its own hint and
     * stops; the rest are not checked.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(groupId)) {
            ToastCompat.makeToast(mContext, R.string
                    .approval_flow_depart_notice_hint, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvHourDate.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.work_overtime_date_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvHourStart.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.work_overtime_add_start_time_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvHourEnd.getText().toString())) {
            ToastCompat.makeToast(mContext, R.string.work_overtime_add_end_time_hint,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // With no rule loaded, for example after an offline start, the next step stays
                // blocked, since loadOvertimeRule runs only from initData.
                if (overtimeRule == null) {
                    ToastCompat.makeToast(mContext, R.string.work_overtime_add_rule_empty, Toast.LENGTH_SHORT).show();
                } else {
                    if (validateInput()) {
                        goToApprovalFlow();
                    }
                }
                break;
            case R.id.work_overtime_add_ll_group:
                startActivityForResult(new Intent(mContext, ApplySelectGroupActivity.class), requestGroup);
                break;
            case R.id.work_overtime_add_ll_hour_date:
                // The picker opens at the current time, and the chosen value is written through
                // AppUtils.formatDate.
                YmdPickerDialog dateDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                dateDialog.setDateSetListener((dialog, value) ->
                        tvHourDate.setText(AppUtils.formatDate(value)));
                dateDialog.show();
                break;
            case R.id.work_overtime_add_ll_hour_start:
                HourMinuteDialog hourMinuteDialog = new HourMinuteDialog(mContext, System.currentTimeMillis());
                // When an end time exists, the new start is compared with it. A rejected start
                // clears the field with a hint; an accepted one also refreshes the duration. With
                // no end yet the start is just stored and no duration is computed.
                hourMinuteDialog.setOnTimeSetListener((dialog, value) -> {
                    if (!TextUtils.isEmpty(tvHourEnd.getText().toString())) {
                        boolean clockTimeEarlier = AppUtils.isClockTimeEarlier(AppUtils.formatHourMinute
                                (value), tvHourEnd
                                .getText().toString());
                        if (clockTimeEarlier) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint1),
                                    Toast.LENGTH_SHORT).show();
                            tvHourStart.setText("");
                        } else {
                            tvHourStart.setText(AppUtils.formatHourMinute(value));
                            tvHourDuration.setText(calculateDuration(tvHourStart.getText().toString(), tvHourEnd
                                    .getText().toString()));
                        }
                    } else {
                        tvHourStart.setText(AppUtils.formatHourMinute(value));
                    }
                });
                hourMinuteDialog.show();
                break;
            case R.id.work_overtime_add_ll_hour_end:
                HourMinuteDialog hourMinuteDialog2 = new HourMinuteDialog(mContext, System.currentTimeMillis());
                // Mirror of the start check with the arguments swapped: the new end goes first,
                // and a false result is the rejected case that clears the field.
                hourMinuteDialog2.setOnTimeSetListener((dialog, value) -> {
                    if (!TextUtils.isEmpty(tvHourStart.getText().toString())) {
                        boolean clockTimeEarlier = AppUtils.isClockTimeEarlier(AppUtils.formatHourMinute
                                (value), tvHourStart
                                .getText().toString());
                        if (!clockTimeEarlier) {
                            ToastCompat.makeToast(mContext, mContext.getString(R.string.applyoff_add_text_hint1),
                                    Toast.LENGTH_SHORT).show();
                            tvHourEnd.setText("");
                        } else {
                            tvHourEnd.setText(AppUtils.formatHourMinute(value));
                            tvHourDuration.setText(calculateDuration(tvHourStart.getText().toString(), tvHourEnd
                                    .getText().toString()));
                        }
                    } else {
                        tvHourEnd.setText(AppUtils.formatHourMinute(value));
                    }
                });
                hourMinuteDialog2.show();
                break;
            case R.id.work_overtime_add_tv_detail:
                // The rule dialog reads overtimeRule directly, so it is opened only once the rule
                // is loaded.
                if (overtimeRule == null) {
                    ToastCompat.makeToast(mContext, R.string.work_overtime_add_rule_empty, Toast.LENGTH_SHORT).show();
                } else {
                    showRuleDialog();
                }
                break;
            case R.id.work_overtime_add_ll_file:
                Intent intent = new Intent(mContext, SelectFileActivity.class);
                startActivityForResult(intent, requestFile);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any result carrying data applies the chosen group.
        if (requestCode == requestGroup && data != null) {
            groupId = data.getStringExtra("group_id");
            tvGroup.setText(data.getStringExtra("group_name"));
            return;
        }
        if (requestCode == requestFile && data != null) {
            // Adopts the application's lists by reference, so from here the local and shared lists
            // are the same objects, which onDestroy clears.
            pictures = app.getPendingBitmaps();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();
            tvFile.setText(pictures.size() + mContext.getString(R.string.upload_pic_count) + "，" +
                    voices.size() + mContext.getString(R.string.upload_voice_count) + "，" +
                    movies.size() + mContext.getString(R.string.upload_movie_count) + "，" +
                    files.size() + mContext.getString(R.string.upload_file_count));
            return;
        }
        // Any other request code, or a result with null data, goes to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Edit mode never prompts. Otherwise the prompt appears when any of group, reason, date,
        // start, end or an attachment list is non-empty; the reason is trimmed, so whitespace
        // alone counts as empty.
        boolean hasInput = mode != 1 && !(TextUtils.isEmpty(groupId) &&
                TextUtils.isEmpty(etReason.getText().toString().trim())
                && TextUtils.isEmpty(tvHourStart.getText().toString()) && TextUtils.isEmpty(tvHourEnd
                .getText().toString())
                && TextUtils.isEmpty(tvHourDate.getText().toString())
                && (pictures.size() == 0 && files.size() == 0 && voices.size() == 0 && movies.size() == 0));

        if (hasInput) {
            noticeDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);

            Button btnCancle = noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button btnConfirm = noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView tvContent = noticeDialog.findViewById(R.id.dialog_notice_content);
            tvContent.setText(mContext.getString(R.string.drafts_dialog_text));
            // Confirm saves a draft, and saveDraft closes the screen itself; cancel closes without
            // saving.
            btnConfirm.setOnClickListener(v -> {
                noticeDialog.cancel();
                saveDraft();
            });
            btnCancle.setOnClickListener(v -> {
                noticeDialog.cancel();
                finish();
            });
            noticeDialog.show();
        } else {
            finish();
        }

    }

    private void goToApprovalFlow() {
        // Called only for its side effect of refreshing the duration field from the current times;
        // the returned label is discarded.
        calculateDuration(tvHourStart.getText().toString(), tvHourEnd.getText().toString());
        Intent intent = new Intent(mContext, ApprovalFlowActivity.class);
        // Flag 5 and "motify" (carrying the mode) tell the next screen the request kind; the
        // original record goes along only when editing.
        intent.putExtra("flag", 5);
        intent.putExtra("motify", mode);
        if (mode == 1) {
            intent.putExtra("bean", overtimeInfo);
        }
        intent.putExtra("group_id", groupId);
        // Both timestamps join the same date with a clock time and a space, e.g. "D 18:00" and "D
        // 20:30".
        intent.putExtra("start_time_overtime", tvHourDate.getText().toString() + " " + tvHourStart.getText()
                .toString());
        intent.putExtra("end_time_overtime", tvHourDate.getText().toString() + " " + tvHourEnd.getText().toString());
        intent.putExtra("memo_overtime", etReason.getText().toString().trim());
        intent.putExtra("duration_overtime", duration);
        mContext.startActivity(intent);
    }

    /**
     * Adds to params a multipart entry for each attachment not yet on the server and strips server
     * ids still in use from the id lists, after saving copies of those lists for getAttachIds.
     * Pictures are JPEG-compressed at quality 80, files and movies are streamed from their File,
     * and voices are streamed from the path held in their id. Voice durations are sent as one
     * comma-joined field.
     */
    public void attachFiles(RequestParams params) {
        originalPictureIds = new ArrayList<>(pictureIds);
        originalVoiceIds = new ArrayList<>(voiceIds);
        originalFileIds = new ArrayList<>(fileIds);
        originalMovieIds = new ArrayList<>(movieIds);
        // Part names use the index in the whole list, so server items leave gaps: if only the
        // second picture is new, it goes out as "bitmapdocument1".
        for (int i = 0; i < pictures.size(); i++) {
            UploadBitmapBean bitmapBean = pictures.get(i);
            if (!pictureIds.contains(bitmapBean.getId())) {
                Bitmap bitmap = bitmapBean.getBitmap();
                // A new picture with no bitmap adds nothing to the request.
                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    params.put("bitmapdocument" + i, new ByteArrayInputStream(bos.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                // Removing each matched id leaves only server ids no longer in the list, e.g. ids
                // [a, b] with pictures holding a and a new image leave [b].
                pictureIds.remove(bitmapBean.getId());
            }
        }
        for (int i = 0; i < files.size(); i++) {
            UploadFileBean fileBean = files.get(i);
            if (!fileIds.contains(fileBean.getId())) {
                try {
                    // A file that fails to open is logged and skipped, and the rest of the request
                    // goes on without it.
                    File file = fileBean.getFile();
                    FileInputStream fileInputStream = new FileInputStream(file);
                    params.put("filedocument" + i, fileInputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileIds.remove(fileBean.getId());
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            UploadFileBean fileBean = movies.get(i);
            if (!movieIds.contains(fileBean.getId())) {
                try {
                    File file = fileBean.getFile();
                    FileInputStream fileInputStream = new FileInputStream(file);
                    params.put("moviedocument" + i, fileInputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieIds.remove(fileBean.getId());
            }
        }
        StringBuffer durationList = new StringBuffer();
        for (int i = 0; i < voices.size(); i++) {
            UploadVoiceBean voiceBean = voices.get(i);
            if (!voiceIds.contains(voiceBean.getId())) {
                try {
                    // For voices not yet uploaded, the id is a local file path.
                    File file = new File(voiceBean.getId());
                    // Durations are collected in list order, so new voices of 5 and 12 give
                    // "5,12".
                    durationList.append(voiceBean.getDurtion());
                    durationList.append(",");
                    FileInputStream fileInputStream = new FileInputStream(file);
                    params.put("voicedocument" + i, fileInputStream, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceIds.remove(voiceBean.getId());
            }
        }
        // The trailing comma is cut off, and the field is sent only when at least one duration was
        // added.
        if (!TextUtils.isEmpty(durationList.toString())) {
            params.put("durationList", durationList.substring(0, durationList.lastIndexOf(",")));
        }
    }

    /**
     * Joins the remaining ids with commas in picture, voice, file, movie order and returns "" when
     * none remain. It must run after attachFiles, because it then replaces every id list with the
     * copies attachFiles took, which are null until attachFiles has run.
     */
    public String getAttachIds() {
        StringBuffer attachIds = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            attachIds.append(pictureIds.get(i));
            attachIds.append(",");
        }
        for (int i = 0; i < voiceIds.size(); i++) {
            attachIds.append(voiceIds.get(i));
            attachIds.append(",");
        }
        for (int i = 0; i < fileIds.size(); i++) {
            attachIds.append(fileIds.get(i));
            attachIds.append(",");
        }
        for (int i = 0; i < movieIds.size(); i++) {
            attachIds.append(movieIds.get(i));
            attachIds.append(",");
        }
        // Putting the copies back lets a second submit start again from the full set of server
        // ids.
        pictureIds = originalPictureIds;
        voiceIds = originalVoiceIds;
        fileIds = originalFileIds;
        movieIds = originalMovieIds;
        if (!TextUtils.isEmpty(attachIds.toString())) {
            return attachIds.substring(0, attachIds.lastIndexOf(","));
        } else {
            return "";
        }
    }

    /**
     * Parses two "HH:mm" times and returns the difference in hours with two decimals plus the hour
     * label, storing the number in duration for goToApprovalFlow and saveDraft.
     */
    private String calculateDuration(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);
            // Milliseconds are cut to whole minutes. For example 18:00 to 20:30 gives 150 minutes,
            // 2.5 hours and "2.50"; an end before the start gives a negative value such as
            // "-2.00".
            long min = (endDate.getTime() - startDate.getTime()) / 60000;
            double hour = min / 60.0;
            duration = df.format(hour);
            return duration + mContext.getString(R.string.hour);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0" + mContext.getString(R.string.hour);
    }

    /**
     * Posts the user's credentials to the group-relation URL and, on a good reply, reconciles
     * groupId and the group label with the groups marked as the user's own.
     */
    private void loadApplyGroup() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The token is sent with modelid appended, and the stored cookies are formatted into
            // one header value for the post.
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            String token = mSharedPreferencesHelper.getString("token");
            String modelid = mSharedPreferencesHelper.getString("modelid");
            params.put("token", token + modelid);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.groupRelationUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // Once this request finishes, requests tied to this context are
                            // cancelled before the base handler runs.
                            mAsyncHttpClient.cancelRequests(WorkOvertimeAddActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status with an ok result changes the form; any other
                            // reply leaves groupId and the label as they were.
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                List<GroupBean> group_list = JsonUtils.parseDataArray(response, GroupBean.class);
                                if (group_list.size() > 0) {
                                    // The loop runs backwards so that removing an entry does not
                                    // shift ones not yet visited; only groups with ismine equal to
                                    // 1 remain.
                                    for (int i = group_list.size() - 1; i >= 0; i--) {
                                        if (group_list.get(i).ismine != 1) {
                                            group_list.remove(i);
                                        }
                                    }
                                }

                                // A new form picks a group automatically only when exactly one
                                // remains.
                                if (mode == 0) {
                                    if (group_list.size() == 1) {
                                        groupId = group_list.get(0).group_id;
                                        tvGroup.setText(group_list.get(0).groupname);
                                    }
                                } else {
                                    // For edit and draft, a groupId still among the user's groups
                                    // is kept and its name shown; otherwise a single remaining
                                    // group replaces it, and with several or none the choice is
                                    // cleared so the user must pick.
                                    boolean isMine = false;
                                    int position = -1;
                                    if (!TextUtils.isEmpty(groupId)) {
                                        for (int i = 0; i < group_list.size(); i++) {
                                            if (groupId.equals(group_list.get(i).group_id)) {
                                                position = i;
                                                isMine = true;
                                            }
                                        }
                                    }

                                    if (isMine) {
                                        groupId = group_list.get(position).group_id;
                                        tvGroup.setText(group_list.get(position).groupname);

                                    } else {
                                        if (group_list.size() == 1) {
                                            groupId = group_list.get(0).group_id;
                                            tvGroup.setText(group_list.get(0).groupname);
                                        } else {
                                            groupId = "";
                                            tvGroup.setText("");
                                        }
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline clears the group even in edit mode, so validateInput will ask for one.
            groupId = "";
        }
    }

    /**
     * Posts the same credentials to the rule URL and stores the parsed rule, which onClick needs
     * before the next step or the rule dialog.
     */
    private void loadOvertimeRule() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            String token = mSharedPreferencesHelper.getString("token");
            String modelid = mSharedPreferencesHelper.getString("modelid");
            params.put("token", token + modelid);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.overtimeRuleByUserUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(WorkOvertimeAddActivity.this.mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                                // Set only on a 200 status with an ok result; other replies leave
                                // the previous value, null on a fresh screen.
                                overtimeRule = JsonUtils.parseDataObject(response, OvertimeRuleBean.class);
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            // Offline leaves no rule, which blocks the next step.
            overtimeRule = null;
        }
    }

    /**
     * Writes the form as one pipe-joined record (type code, title, save time, params text, then
     * pictures, voices, files and movies) through FileUtils.appendRecord under the user id, then
     * closes the screen.
     */
    private void saveDraft() {
        RequestParams params = new RequestParams();
        params.put("hour_date", tvHourDate.getText().toString());
        params.put("hour_start_date", tvHourStart.getText().toString());
        params.put("hour_end_date", tvHourEnd.getText().toString());
        params.put("hour_duration", duration);
        // Saved as "id,name"; when the draft is read back, initData keeps only the part before the
        // first comma.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId + "," + tvGroup.getText().toString());
        }
        params.put("reason", etReason.getText().toString().trim());

        StringBuffer documentidlist = new StringBuffer();
        StringBuffer docuemntidlist = new StringBuffer();
        StringBuffer voiceidlist = new StringBuffer();
        StringBuffer moviedocument = new StringBuffer();

        // Pictures are stored by id, voices as "id duration" pairs, and files and movies by path,
        // but only when their File exists at save time.
        for (int i = 0; i < pictures.size(); i++) {
            documentidlist.append(pictures.get(i).getId());
            documentidlist.append(",");
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i).getFile();
            if (file.exists()) {
                docuemntidlist.append(file.getPath());
                docuemntidlist.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                moviedocument.append(file.getPath());
                moviedocument.append(",");
            }
        }
        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                voiceidlist.append(voices.get(i).getId());
                voiceidlist.append(" ");
                voiceidlist.append(voices.get(i).getDurtion());
                voiceidlist.append(",");
            }
        }
        // The trailing comma is dropped, and empty lists give empty fields, so the record still
        // has all eight fields.
        String documentidlist2 = !TextUtils.isEmpty(documentidlist) ? documentidlist.substring(0, documentidlist
                .lastIndexOf(",")) : "";
        String voiceidlist2 = !TextUtils.isEmpty(voiceidlist) ? voiceidlist.substring(0, voiceidlist.lastIndexOf(","))
                : "";
        String docuemntidlist2 = !TextUtils.isEmpty(docuemntidlist) ? docuemntidlist.substring(0, docuemntidlist
                .lastIndexOf(",")) : "";
        String moviedocuemntidlist2 = !TextUtils.isEmpty(moviedocument) ? moviedocument.substring(0, moviedocument
                .lastIndexOf(",")) : "";
        StringBuffer buffer = new StringBuffer();
        // The first field is a fixed type code, followed by the draft title and the save time.
        buffer.append("21");
        buffer.append("|");
        buffer.append(mContext.getString(R.string.drafts_approval_work_overtime));
        buffer.append("|");
        buffer.append(AppUtils.getDateHourMinute());
        buffer.append("|");
        buffer.append(params.toString());
        buffer.append("|");
        buffer.append(documentidlist2);
        buffer.append("|");
        buffer.append(voiceidlist2);
        buffer.append("|");
        buffer.append(docuemntidlist2);
        buffer.append("|");
        buffer.append(moviedocuemntidlist2);
        // The toast appears only when appendRecord reports success; finish runs either way.
        if (FileUtils.appendRecord(mContext, mSharedPreferencesHelper.getString("user_id"), buffer.toString())) {
            ToastCompat.makeToast(mContext, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing instance stops other code from reaching this screen after it is gone.
        instance = null;
        // Drops the bitmap references, then empties every shared attachment list and the upload
        // paths, so the next screen that uses them starts empty.
        List<UploadBitmapBean> allPicBeanList = app.getPendingBitmaps();
        for (UploadBitmapBean uploadBitmapBean : allPicBeanList) {
            uploadBitmapBean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Builds a full-screen dialog describing the workday and holiday overtime rules. Callers open
     * it only when overtimeRule is non-null.
     */
    private void showRuleDialog() {
        ruleDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        ruleDialog.setContentView(R.layout.dialog_overtime_add_rule);
        ruleDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ruleDialog.setCanceledOnTouchOutside(true);

        Button cancelBtn = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_btn_cancel);
        TextView workDayTitleTV = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_workday_title);
        TextView workDayContentTV = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_workday_content);
        TextView holidayTVTitle = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_holiday_title);
        TextView holidayTVContent = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_holiday_content);
        TextView tvBg = ruleDialog.findViewById(R.id.dialog_overtime_add_rule_tv_bg);

        OvertimeRuleBean.OvertimeRuleItemBean dayBean = overtimeRule.workdayInfoObj;
        // A rule with isOvertime 0 shows the "no" text and leaves the content empty; otherwise
        // isRest set to 1 chooses text1 and any other value chooses text2.
        if (dayBean.isOvertime == 0) {
            workDayTitleTV.setText(mContext.getString(R.string.work_overtime_dialog_workday_title) + "：" + mContext.getString(R
                    .string.work_overtime_dialog_text_no));
        } else {
            if (dayBean.isRest == 1) {
                workDayTitleTV.setText(mContext.getString(R.string.work_overtime_dialog_workday_title) + "：" + mContext
                        .getString(R.string.work_overtime_dialog_text1));
            } else {
                workDayTitleTV.setText(mContext.getString(R.string.work_overtime_dialog_workday_title) + "：" + mContext
                        .getString(R.string.work_overtime_dialog_text2));
            }

            StringBuilder sb = new StringBuilder();
            // Duration type 1 gives one line. Type 2 gives three lines, including startMinute and
            // the minimum duration in minutes. Any other value leaves the content empty.
            int durationType = overtimeRule.workdayInfoObj.durationType;
            if (durationType == 1) {
                sb.append(mContext.getString(R.string.work_overtime_dialog_text4));
            } else if (durationType == 2) {
                sb.append(mContext.getString(R.string.work_overtime_dialog_text3));
                sb.append("\n");
                sb.append(mContext.getString(R.string.work_overtime_dialog_text5));
                sb.append(" ");
                sb.append(overtimeRule.workdayInfoObj.startMinute);
                sb.append(" ");
                sb.append(mContext.getString(R.string.work_overtime_dialog_text6));
                sb.append("\n");
                sb.append(mContext.getString(R.string.work_overtime_dialog_text7));
                sb.append(" ");
                sb.append(overtimeRule.workdayInfoObj.minDuration);
                sb.append(" ");
                sb.append(mContext.getString(R.string.mins));
            }
            workDayContentTV.setText(sb.toString());
        }

        // Holidays follow the workday layout, except that type 2 has no startMinute line.
        OvertimeRuleBean.OvertimeRuleItemBean holidayInfoObj = overtimeRule.holidayInfoObj;
        if (holidayInfoObj.isOvertime == 0) {
            holidayTVTitle.setText(mContext.getString(R.string.work_overtime_dialog_holiday_title) + "：" + mContext.getString
                    (R.string.work_overtime_dialog_text_no));
        } else {
            if (holidayInfoObj.isRest == 1) {
                holidayTVTitle.setText(mContext.getString(R.string.work_overtime_dialog_holiday_title) + "：" + mContext
                        .getString(R.string.work_overtime_dialog_text1));
            } else {
                holidayTVTitle.setText(mContext.getString(R.string.work_overtime_dialog_holiday_title) + "：" + mContext
                        .getString(R.string.work_overtime_dialog_text2));
            }
            StringBuilder sbHoliday = new StringBuilder();
            int holidayDurationType = overtimeRule.holidayInfoObj.durationType;
            if (holidayDurationType == 1) {
                sbHoliday.append(mContext.getString(R.string.work_overtime_dialog_text4));
            } else if (holidayDurationType == 2) {
                sbHoliday.append(mContext.getString(R.string.work_overtime_dialog_text3));
                sbHoliday.append("\n");
                sbHoliday.append(mContext.getString(R.string.work_overtime_dialog_text7));
                sbHoliday.append(" ");
                sbHoliday.append(overtimeRule.holidayInfoObj.minDuration);
                sbHoliday.append(" ");
                sbHoliday.append(mContext.getString(R.string.mins));
            }
            holidayTVContent.setText(sbHoliday.toString());
        }

        // Both the cancel button and the background view close the dialog.
        cancelBtn.setOnClickListener(v -> ruleDialog.cancel());
        tvBg.setOnClickListener(v -> ruleDialog.cancel());

        ruleDialog.show();
    }
}
