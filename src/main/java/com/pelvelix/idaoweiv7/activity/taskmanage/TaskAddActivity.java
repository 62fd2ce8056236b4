/*
 * Builds a new task record from a receiver selection, a due time, linked customers, typed content
 * and attachments, then either posts it as a multipart request or stores it as a pipe-separated
 * draft line. The incoming "flag" extra chooses how the form starts: 2 pre-fills and locks the
 * receiver, 3 rebuilds the whole form from a draft string, and 4 pre-fills receiver and date. The
 * attachment lists are shared with the application object: onCreate may seed them from a draft,
 * onActivityResult reads them back after the file picker, and onDestroy clears them. The receivers
 * exist both as the two person maps and as the comma-joined userIds, and every path that changes
 * receivers rebuilds both together.
 */
package com.pelvelix.idaoweiv7.activity.taskmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.CheckPersonActivity;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonChildItemBean;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.SerializableMap;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdhmPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 添加工作
 */
public class TaskAddActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    private TextView titleView, backView, rightButton;

    private TextView receiverView;// 接收人
    private TextView timeView;// 任务时间

    private TextView customerView;// 关联客户
    private TextView fileView; // 上传的文件

    private EditText contentEdit;// 内容

    private LinearLayout receiverLayout;
    private LinearLayout timeLayout;
    private LinearLayout customerLayout;
    private LinearLayout fileLayout;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, one per
     * picker screen.
     */
    private final int fileRequestCode = 11;
    private final int receiverRequestCode = 12;
    private final int customerRequestCode = 13;

    private LoadingDialog loadingDialog;
    private AsyncHttpClient httpClient;
    private PrefsStore prefs;
    private IDaoweiApplication app;

    /**
     * Comma-joined, duplicate-free receiver ids sent as "userIds"; an empty value blocks submit
     * and counts as "nothing filled" in goBack.
     */
    private String userIds;// 接收人的id
    // 2：传人员id和名字 3：从草稿进入，接受草稿数据 4：传人员id、名字和日期
    private int flag;

    /**
     * Attachment lists; after the file picker returns they are replaced by the application's
     * lists, so both sides then refer to the same list objects.
     */
    private List<UploadBitmapBean> pictures;
    private List<UploadFileBean> files;
    private List<UploadFileBean> movies;
    private List<UploadVoiceBean> voices;
    private List<SelectCustomerItemBean> customers;

    private Dialog noticeDialog;// 草稿提示框

    /**
     * Receivers keyed by the key strings the person picker returns (or read back from a draft),
     * each value a list of SelectPersonChildItemBean; in drafts an empty key marks a receiver that
     * was passed in rather than picked.
     */
    private Map<String, List<Object>> personMap;
    /**
     * Second receiver map, exchanged with the picker under "lineMap"; its ids are merged with
     * personMap's into userIds.
     */
    private Map<String, List<Object>> linePersonMap;

    /**
     * Wires the views, creates empty lists and maps, then applies the start mode from the intent;
     * the attachment summary line is built last so it reflects any lists a draft filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_add);
        //改变系统栏样式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        app = (IDaoweiApplication) this.getApplication();
        // A client obtained through SingleAsyncHttpClient; onPause and onFinish cancel this
        // context's requests on it.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        prefs = new PrefsStore(context, "IDaoweiV7");

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);

        receiverView = (TextView) findViewById(R.id.task_add_tv_recevier);
        timeView = (TextView) findViewById(R.id.task_add_tv_time);
        customerView = (TextView) findViewById(R.id.task_add_tv_customer);
        fileView = (TextView) findViewById(R.id.task_add_tv_file);
        contentEdit = (EditText) findViewById(R.id.task_add_et_content);

        receiverLayout = (LinearLayout) findViewById(R.id.task_add_ll_recevier);
        timeLayout = (LinearLayout) findViewById(R.id.task_add_ll_time);
        customerLayout = (LinearLayout) findViewById(R.id.task_add_ll_customer);
        fileLayout = (LinearLayout) findViewById(R.id.task_add_ll_file);

        titleView.setText(R.string.task_add_title);
        rightButton.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        receiverLayout.setOnClickListener(new ActivityClickListener(this));
        timeLayout.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));

        pictures = new ArrayList<UploadBitmapBean>();
        files = new ArrayList<UploadFileBean>();
        movies = new ArrayList<UploadFileBean>();
        voices = new ArrayList<UploadVoiceBean>();
        customers = new ArrayList<SelectCustomerItemBean>();
        personMap = new HashMap<>();
        linePersonMap = new HashMap<>();

        Intent intent = this.getIntent();
        // A missing extra yields 0, which matches no branch below and leaves an empty form.
        flag = intent.getIntExtra("flag", 0);
        if (flag == 2) {
            userIds = intent.getStringExtra("user_id");
            receiverView.setText(intent.getStringExtra("username"));
            // Removing the drawable and disabling the row leaves the caller-supplied receiver
            // fixed; saveDraft then stores it under an empty key.
            receiverView.setCompoundDrawables(null, null, null, null);
            receiverLayout.setClickable(false);
            receiverLayout.setEnabled(false);
            String customerId = intent.getStringExtra("customer_id");
            if (!TextUtils.isEmpty(customerId)) {
                String customerName = intent.getStringExtra("customername");
                customerView.setText(customerName);
                // A customer is added only when an id was passed, so the list stays empty for
                // callers without one.
                customers.add(new SelectCustomerItemBean(customerName, customerId, "", ""));
            }

        } else if (flag == 3) {
            // 草稿进入
            String data = intent.getStringExtra("data");
            // A draft record is pipe-separated as saveDraft writes it: "1", title, save time,
            // request params, then pictures, voices, files and movies, the attachment fields
            // possibly empty. Typed text may hold '|', '&' or '=': the params run up to the four
            // attachment fields at the end, pairs are split only before a key that saveDraft
            // writes, and each at its first '='. The branches below read only the parts that exist.
            String[] arrays = AppUtils.splitDraft(data, 4);
            String params = arrays[3];
            // The lookahead keeps '&' inside typed content: "content=a&b&date=x" splits into
            // "content=a&b" and "date=x".
            String[] contentArrays = params.split("&(?=(person|linePerson|date|content|cids)=)");

            List<String> list = new ArrayList<>();
            StringBuffer buffer = new StringBuffer();
            StringBuilder builder = new StringBuilder();

            //将选择的接收人和客户分别放到数组中
            for (String str : contentArrays) {
                // Limit 2 splits only at the first '=', so content such as "x=y" keeps its own
                // '='.
                String[] strArrays = str.split("=", 2);
                // Only pairs with a non-empty value are applied. An empty value such as
                // "content=" is skipped.
                if (strArrays.length == 2 && !TextUtils.isEmpty(strArrays[1])) {
                    if ("person".equals(strArrays[0])) {
                        // Entries are "key:id name,id name" joined by ';'; String.split drops the
                        // trailing empty piece after the last ';'.
                        String[] personUsers = strArrays[1].split(";");
                        for (String user : personUsers) {
                            String[] userArrays = user.split(":");
                            List<Object> personList = new ArrayList<>();
                            // Example "g1:5 Ann,6 Bob" gives beans with id 5 and 6, appends "Ann,"
                            // and "Bob," to the names and adds ids 5 and 6 once each; the text
                            // before the space is passed as the bean's second argument and the
                            // text after it as the first.
                            if (userArrays[1].contains(",")) {
                                String[] childItem = userArrays[1].split(",");
                                for (String childItemUser : childItem) {
                                    SelectPersonChildItemBean childItemBean = new SelectPersonChildItemBean(childItemUser.split(" ")[1], childItemUser.split(" ")[0], "", "", "", "");
                                    // The shared id list removes duplicates across both maps, so
                                    // someone in two groups is named once, while each group's own
                                    // list still keeps the bean.
                                    if (!list.contains(childItemUser.split(" ")[0])) {
                                        buffer.append(childItemUser.split(" ")[1]);
                                        buffer.append(",");
                                        list.add(childItemUser.split(" ")[0]);
                                    }
                                    personList.add(childItemBean);
                                }
                                personMap.put(userArrays[0], personList);

                            } else {
                                SelectPersonChildItemBean childItemBean = new SelectPersonChildItemBean(userArrays[1].split(" ")[1], userArrays[1].split(" ")[0], "", "", "", "");
                                if (!list.contains(userArrays[1].split(" ")[0])) {
                                    buffer.append(userArrays[1].split(" ")[1]);
                                    buffer.append(",");
                                    list.add(userArrays[1].split(" ")[0]);
                                }
                                personList.add(childItemBean);
                                personMap.put(userArrays[0], personList);
                            }
                            // An empty key comes from the passed-in receiver branch of saveDraft,
                            // so the row is locked again as it was in flag 2.
                            if (TextUtils.isEmpty(userArrays[0])) {
                                receiverView.setCompoundDrawables(null, null, null, null);
                                receiverLayout.setClickable(false);
                                receiverLayout.setEnabled(false);
                            }
                        }
                    } else if ("linePerson".equals(strArrays[0])) {
                        // Same format and dedupe as the person block, but the beans go into
                        // linePersonMap; both blocks feed the same id list and name buffer.
                        String[] linePersonUsers = strArrays[1].split(";");
                        for (String linePersonUser : linePersonUsers) {
                            String[] linePersonArrays = linePersonUser.split(":");
                            List<Object> linePersonList = new ArrayList<>();
                            if (linePersonArrays[1].contains(",")) {
                                String[] linePersonChildItem = linePersonArrays[1].split(",");
                                for (String linePersonChildItemUser : linePersonChildItem) {
                                    SelectPersonChildItemBean linePersonItemBean = new SelectPersonChildItemBean(linePersonChildItemUser.split(" ")[1], linePersonChildItemUser.split(" ")[0], "", "", "", "");
                                    if (!list.contains(linePersonChildItemUser.split(" ")[0])) {
                                        buffer.append(linePersonChildItemUser.split(" ")[1]);
                                        buffer.append(",");
                                        list.add(linePersonChildItemUser.split(" ")[0]);
                                    }
                                    linePersonList.add(linePersonItemBean);
                                }
                                linePersonMap.put(linePersonArrays[0], linePersonList);
                            } else {
                                SelectPersonChildItemBean childItemBean = new SelectPersonChildItemBean(linePersonArrays[1].split(" ")[1], linePersonArrays[1].split(" ")[0], "", "", "", "");
                                if (!list.contains(linePersonArrays[1].split(" ")[0])) {
                                    buffer.append(linePersonArrays[1].split(" ")[1]);
                                    buffer.append(",");
                                    list.add(linePersonArrays[1].split(" ")[0]);
                                }
                                linePersonList.add(childItemBean);
                                linePersonMap.put(linePersonArrays[0], linePersonList);
                            }
                        }
                    } else if ("date".equals(strArrays[0])) {
                        timeView.setText(strArrays[1]);
                    } else if ("content".equals(strArrays[0])) {
                        contentEdit.setText(strArrays[1]);
                    } else if ("cids".equals(strArrays[0])) {
                        // Customers are stored as "id,name" pairs joined by ';'; for example
                        // "c1,Acme;c2,Beta" adds two beans and shows "Acme,Beta".
                        StringBuffer cusstomersBuffer = new StringBuffer();
                        if (strArrays[1].contains(";")) {
                            String[] cusStrings = strArrays[1].split(";");
                            for (int i = 0; i < cusStrings.length; i++) {
                                SelectCustomerItemBean customerBean = new SelectCustomerItemBean(cusStrings[i].split(",")[1], cusStrings[i].split(",")[0], "", "");
                                customers.add(customerBean);
                                if (i == 0) {
                                    cusstomersBuffer.append(customerBean.customer_name);
                                } else {
                                    cusstomersBuffer.append(",");
                                    cusstomersBuffer.append(customerBean.customer_name);
                                }
                            }
                        } else {
                            SelectCustomerItemBean customerBean = new SelectCustomerItemBean(strArrays[1].split(",")[1], strArrays[1].split(",")[0], "", "");
                            customers.add(customerBean);
                            cusstomersBuffer.append(customerBean.customer_name);
                        }
                        customerView.setText(cusstomersBuffer.toString());
                    }
                }
            }

            // Joins the collected ids with commas, e.g. [5, 6, 7] becomes "5,6,7".
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    builder.append(list.get(i));
                } else {
                    builder.append(",");
                    builder.append(list.get(i));
                }
            }
            userIds = builder.toString();

            //从草稿进来判断响应的接收人的名称
            if (TextUtils.isEmpty(buffer)) {
                receiverView.setText("");
            } else {
                // Drops the trailing comma that every appended name carries: "Ann,Bob," becomes
                // "Ann,Bob".
                receiverView.setText(buffer.substring(0, buffer.lastIndexOf(",")));
            }
            //从草稿进来 需要将存储在草稿里的图片 音频和其他文件封装目前已有的文件集合中
            if (arrays.length == 5) {
                String pictureData = arrays[4];
                //解析字符串并将已有的图片加入到图片集合
                if (!TextUtils.isEmpty(pictureData)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureData));
                    app.setPendingBitmaps(pictures);
                }
            } else if (arrays.length == 6) {
                String pictureData = arrays[4];
                //分别解析文件中的图片、音频文件并加入到对应的集合
                if (!TextUtils.isEmpty(pictureData)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureData));
                    app.setPendingBitmaps(pictures);
                }
                String voiceData = arrays[5];
                if (!TextUtils.isEmpty(voiceData)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceData));
                    app.setUploadVoices(voices);
                }
            } else if (arrays.length == 7) {
                String pictureData = arrays[4];
                //分别解析文件中的图片、音频、文件并加入到对应的集合
                if (!TextUtils.isEmpty(pictureData)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureData));
                    app.setPendingBitmaps(pictures);
                }
                String voiceData = arrays[5];
                if (!TextUtils.isEmpty(voiceData)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceData));
                    app.setUploadVoices(voices);
                }
                String fileData = arrays[6];
                if (!TextUtils.isEmpty(fileData)) {
                    files.addAll(FileUtils.parseFileBeans(fileData));
                    app.setUploadFiles(files);
                }
            } else if (arrays.length == 8) {
                String pictureData = arrays[4];
                //分别解析文件中的图片、音频、文件并加入到对应的集合
                if (!TextUtils.isEmpty(pictureData)) {
                    pictures.addAll(FileUtils.parseBitmapBeans(pictureData));
                    app.setPendingBitmaps(pictures);
                }
                String voiceData = arrays[5];
                if (!TextUtils.isEmpty(voiceData)) {
                    voices.addAll(FileUtils.parseVoiceBeans(voiceData));
                    app.setUploadVoices(voices);
                }
                String fileData = arrays[6];
                if (!TextUtils.isEmpty(fileData)) {
                    files.addAll(FileUtils.parseFileBeans(fileData));
                    app.setUploadFiles(files);
                }
                String movieData = arrays[7];
                if (!TextUtils.isEmpty(movieData)) {
                    movies.addAll(FileUtils.parseFileBeans(movieData));
                    app.setPendingFiles(movies);
                }
            }
        } else if (flag == 4) {
            // Same receiver prefill as flag 2 but the row stays clickable, and the passed date
            // gets a fixed "18:00" time.
            userIds = intent.getStringExtra("user_id");
            receiverView.setText(intent.getStringExtra("username"));
            timeView.setText(intent.getStringExtra("date") + " " + "18:00");
        }

        // Shows the four attachment counts, each followed by its string resource and separated by
        // full-width commas.
        fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + (voices.size()) + context.getString(R.string.upload_voice_count) + "，"
                + (movies.size()) + context.getString(R.string.upload_movie_count) + "，"
                + files.size() + context.getString(R.string.upload_file_count));
    }

    /**
     * 选择文件、接收人或客户后返回的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picker branch runs only when data is non-null; any other request code, or a null
        // intent, goes to the superclass unchanged.
        if (requestCode == fileRequestCode && data != null) {
            // The application holds the lists the file picker edited, so the fields are swapped to
            // those objects before recounting.
            pictures = app.getPendingBitmaps();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();
            fileView.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + (voices.size()) + context.getString(R.string.upload_voice_count) + "，"
                    + (movies.size()) + context.getString(R.string.upload_movie_count) + "，"
                    + files.size() + context.getString(R.string.upload_file_count));
        } else if (requestCode == receiverRequestCode && data != null) {
            // Both maps are replaced wholesale by what the picker returns; then ids and names are
            // rebuilt with the same dedupe and trailing-comma rules as the draft path.
            SerializableMap map = (SerializableMap) data.getExtras().get("map");
            SerializableMap lineMap = (SerializableMap) data.getExtras().get("lineMap");
            personMap = map.getListMap();
            linePersonMap = lineMap.getListMap();
            List<String> list = new ArrayList<>();
            StringBuffer buffer = new StringBuffer();
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, List<Object>> entry : personMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!list.contains(bean.getId())) {
                        list.add(bean.getId());
                        buffer.append(bean.getName());
                        buffer.append(",");
                    }
                }
            }
            for (Map.Entry<String, List<Object>> entry : linePersonMap.entrySet()) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    SelectPersonChildItemBean bean = (SelectPersonChildItemBean) entry.getValue().get(i);
                    if (!list.contains(bean.getId())) {
                        list.add(bean.getId());
                        buffer.append(bean.getName());
                        buffer.append(",");
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    builder.append(list.get(i));
                } else {
                    builder.append(",");
                    builder.append(list.get(i));
                }
            }
            userIds = builder.toString();
            if (TextUtils.isEmpty(buffer)) {
                receiverView.setText("");
            } else {
                receiverView.setText(buffer.substring(0, buffer.lastIndexOf(",")));
            }
        } else if (requestCode == customerRequestCode && data != null) {
            // The returned list replaces the previous selection; names are joined with commas for
            // display.
            customers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < customers.size(); i++) {
                if (i != 0) {
                    buffer.append(",");
                    buffer.append(customers.get(i).customer_name);
                } else {
                    buffer.append(customers.get(i).customer_name);
                }
            }
            customerView.setText(buffer.toString());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 返回草稿或退出 条件:用户传送所有数据都没有填
     */
    private void goBack() {
        // Leaves at once only when every input is empty; otherwise a dialog asks whether to keep a
        // draft.
        if (TextUtils.isEmpty(userIds) && TextUtils.isEmpty(timeView.getText().toString())
                && TextUtils.isEmpty(contentEdit.getText().toString().trim())
                && customers.size() == 0 && pictures.size() == 0 && files.size() == 0 && voices.size() == 0 && movies.size() == 0) {
            this.finish();
        } else {
            noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Touching outside only closes the dialog, leaving the screen open with its data.
            noticeDialog.setCanceledOnTouchOutside(true);
            Button btnCancle = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button btnOK = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView content = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            content.setText(context.getString(R.string.drafts_dialog_text));
            // Both buttons are routed to onClick: cancel finishes without saving, confirm calls
            // saveDraft.
            btnOK.setOnClickListener(new ActivityClickListener(this));
            btnCancle.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same draft check as the top-bar back view.
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.task_add_ll_recevier:
                Intent checkIntent = new Intent(context, CheckPersonActivity.class);
                // The current maps go to the picker so it can show the existing selection; results
                // come back in onActivityResult.
                checkIntent.putExtra("flag", 1);
                //跳转到地址簿选择接收人
                SerializableMap map = new SerializableMap();
                map.setListMap(personMap);
                SerializableMap lineMap = new SerializableMap();
                lineMap.setListMap(linePersonMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", map);
                bundle.putSerializable("lineMap", lineMap);
                checkIntent.putExtras(bundle);
                startActivityForResult(checkIntent, receiverRequestCode);
                break;
            case R.id.task_add_ll_time:
                // The picker starts at the current time and writes the chosen value in the format
                // that submit later sends and compares.
                YmdhmPickerDialog timeDialog = new YmdhmPickerDialog(context, System.currentTimeMillis());
                timeDialog.setDateTimeSetListener((dialog, date) -> timeView.setText(AppUtils.formatDateMinute(date)));
                timeDialog.show();
                break;
            case R.id.task_add_ll_customer:
                Intent customerIntent = new Intent(context, SelectCustomerActivity.class);
                // The current customer list is passed in so the selection screen starts from it.
                customerIntent.putExtra("list", (Serializable) customers);
                startActivityForResult(customerIntent, customerRequestCode);
                break;
            case R.id.task_add_ll_file:
                // 跳转到选择文件
                Intent fileIntent = new Intent(context, SelectFileActivity.class);
                fileIntent.putExtra("flag", 3);
                startActivityForResult(fileIntent, fileRequestCode);
                break;
            // Checks run in order receiver, time, content-or-any-attachment, then the chosen time
            // against the current time via isDateTimeEarlier; the first failure shows its toast
            // and stops, so submit runs only after all four pass.
            case R.id.include_topbar_tv_right_button:
                //判断页面中的数据是否填写完整，时间是否早于当前时间
                if (TextUtils.isEmpty(userIds)) {
                    ToastCompat.makeToast(context, R.string.task_add_recevier_notice, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(timeView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.task_add_time_notice, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim()) && voices.size() == 0 && pictures.size() == 0 && files.size() == 0 && movies.size() == 0) {
                    ToastCompat.makeToast(context, R.string.task_add_content_notice, Toast.LENGTH_SHORT).show();
                    contentEdit.requestFocus();
                } else if (AppUtils.isDateTimeEarlier(AppUtils.getDateTime(), timeView.getText().toString())) {
                    ToastCompat.makeToast(context, R.string.task_add_time_notice2, Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
            // Discards the input; onDestroy then clears the shared attachment lists.
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                finish();
                break;
            case R.id.dialog_notice_confirm:
                noticeDialog.cancel();
                saveDraft();
                break;
            default:
                break;
        }
    }

    /**
     * 销毁activity时清除已经放进集合中的数据
     */
    @Override
    protected void onDestroy() {
        // Bitmaps are released from each bean before the shared lists are cleared, so no bean
        // outside this list keeps its bitmap.
        List<UploadBitmapBean> bitmapBeen = app.getPendingBitmaps();
        for (UploadBitmapBean bitmapBean : bitmapBeen) {
            bitmapBean.setBitmap(null);
        }
        // Clearing the application's lists means the next screen that reads them starts empty
        // instead of seeing this form's attachments.
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen dismisses the loading dialog and cancels requests tied to this
        // context, so a submit still running is abandoned.
        AppUtils.dismissDialog(loadingDialog);
        httpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        super.onPause();
    }

    /**
     * 提交工作
     */
    private void submit() {
        // With no network only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(loadingDialog, this);
            RequestParams params = new RequestParams();
            // Each picture is compressed to JPEG at quality 80 and sent under "bitmapdocument"
            // plus its list index; a bean without a bitmap is skipped, leaving a gap in the
            // indices.
            for (int i = 0; i < pictures.size(); i++) {
                Bitmap bitmap = pictures.get(i).getBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    InputStream stm = new ByteArrayInputStream(baos.toByteArray());
                    // The file name is the current time in milliseconds plus ".jpg".
                    params.put("bitmapdocument" + i, stm, System.currentTimeMillis() + ".jpg");
                }
            }

            // A file that fails to open is logged and left out; the rest of the request is still
            // built and sent.
            for (int i = 0; i < files.size(); i++) {
                try {
                    File file = files.get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("filedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //视频
            for (int i = 0; i < movies.size(); i++) {
                try {
                    File file = movies.get(i).getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < voices.size(); i++) {
                try {
                    // The voice bean's id is used as the file path.
                    File file = new File(voices.get(i).getId());
                    FileInputStream fis = new FileInputStream(file);
                    params.put("voicedocument" + i, fis, file.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The date is sent as shown in the time view, in the format the picker wrote.
            String nowTime = timeView.getText().toString();
            params.put("date", nowTime);
            String content = contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                params.put("content", content);
            }
            // Content and cids are optional fields, while date and userIds are always sent;
            // validation has already made them non-empty.
            params.put("userIds", userIds);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < customers.size(); i++) {
                if (i != 0) {
                    buffer.append(",");
                    buffer.append(customers.get(i).customer_id);
                } else {
                    buffer.append(customers.get(i).customer_id);
                }
            }
            // Customer ids are joined with commas and omitted when none are selected.
            if (!TextUtils.isEmpty(buffer.toString())) {
                params.put("cids", buffer.toString());
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", prefs.getString("productid"));
            // The token field is the stored token with the stored model id appended.
            params.put("token", prefs.getString("token") + prefs.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted with BrowserCompatSpec and passed along with the
            // multipart params.
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.generateTaskUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {
                @Override
                public void onFinish() {
                    // Runs after success or failure, so the loading dialog is always removed.
                    AppUtils.dismissDialog(loadingDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A 200 response shows the server's message in either case; only a result
                    // JsonDataParser reports as OK broadcasts to the task list and closes the
                    // screen.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            //发广播通知任务列表
                            Intent broadcast = new Intent("com.pelvelix.idaoweiv7.activity.task.delete");
                            context.sendBroadcast(broadcast);
                            // Only in flag 4 mode does the caller get result code 11 with "ispost"
                            // true, and setResult comes before finish so it is delivered.
                            if (flag == 4){
                                Intent intent = new Intent();
                                intent.putExtra("ispost",true);
                                setResult(11,intent);
                            }
                            finish();
                        }
                    } else {
                        // A status other than 200 shows a generic failure toast and leaves the
                        // form open.
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            // The form keeps its data so the user can retry once online.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 当选择存取的为草稿时保持草稿 添加一份新的草稿
     */
    private void saveDraft() {
        // Builds the params string that onCreate's flag 3 branch parses; the field names here must
        // match its key lookahead.
        RequestParams params = new RequestParams();
        // With no receivers neither person nor linePerson is written, and the draft reopens with
        // an empty receiver.
        if (!TextUtils.isEmpty(userIds)) {
            StringBuffer buffer = new StringBuffer();
            //flag 为 2 时接收人由调用方传入；flag 为 4 且未使用选择器时亦然
            if (flag != 2 && (flag != 4 || !personMap.isEmpty() || !linePersonMap.isEmpty())) {
                for (Map.Entry<String, List<Object>> entry : personMap.entrySet()) {
                    // Each non-empty group becomes "key:id name,id name;", e.g. key g1 with 5 Ann
                    // and 6 Bob gives "g1:5 Ann,6 Bob;"; empty groups are skipped.
                    if (entry.getValue().size() != 0) {
                        buffer.append(entry.getKey());
                        buffer.append(":");
                        for (int i = 0; i < entry.getValue().size(); i++) {
                            SelectPersonChildItemBean itemBean = (SelectPersonChildItemBean) entry.getValue().get(i);
                            if (i == entry.getValue().size() - 1) {
                                buffer.append(itemBean.getId());
                                buffer.append(" ");
                                buffer.append(itemBean.getName());
                                buffer.append(";");
                            } else {
                                buffer.append(itemBean.getId());
                                buffer.append(" ");
                                buffer.append(itemBean.getName());
                                buffer.append(",");
                            }
                        }
                    }
                }
            } else {
                // The passed-in receiver is stored under an empty key, e.g. userIds 42 shown as
                // Ann gives ":42 Ann;", which onCreate reads back and locks.
                buffer.append(":");
                buffer.append(userIds);
                buffer.append(" ");
                buffer.append(receiverView.getText().toString());
                buffer.append(";");
            }
            params.put("person", buffer.toString());
            StringBuilder bui = new StringBuilder();
            // linePerson uses the same per-group format and is written even when empty, giving
            // "linePerson=" that onCreate skips.
            for (Map.Entry<String, List<Object>> entry : linePersonMap.entrySet()) {
                if (entry.getValue().size() != 0) {
                    bui.append(entry.getKey());
                    bui.append(":");
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        SelectPersonChildItemBean itemBean = (SelectPersonChildItemBean) entry.getValue().get(i);
                        if (i == entry.getValue().size() - 1) {
                            bui.append(itemBean.getId());
                            bui.append(" ");
                            bui.append(itemBean.getName());
                            bui.append(";");
                        } else {
                            bui.append(itemBean.getId());
                            bui.append(" ");
                            bui.append(itemBean.getName());
                            bui.append(",");
                        }
                    }
                }
            }
            params.put("linePerson", bui.toString());
        }
        // Date and content are always written, even if empty; onCreate ignores pairs whose value
        // is empty.
        params.put("date", timeView.getText().toString());
        params.put("content", contentEdit.getText().toString().trim());
        // Customers are stored as "id,name" pairs joined by ';', the format onCreate splits on ';'
        // and then ','.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < customers.size(); i++) {
            if (i != 0) {
                buffer.append(";");
                buffer.append(customers.get(i).customer_id);
                buffer.append(",");
                buffer.append(customers.get(i).customer_name);
            } else {
                buffer.append(customers.get(i).customer_id);
                buffer.append(",");
                buffer.append(customers.get(i).customer_name);
            }
        }
        params.put("cids", buffer.toString());

        StringBuffer recordPictureBuffer = new StringBuffer();
        StringBuffer recordFileBuffer = new StringBuffer();
        StringBuffer recordVoiceBuffer = new StringBuffer();
        StringBuffer recordMovieBuffer = new StringBuffer();
        // Pictures are recorded by bean id only, since the bitmap itself is not stored in the
        // draft.
        for (int i = 0; i < pictures.size(); i++) {
            recordPictureBuffer.append(pictures.get(i).getId());
            recordPictureBuffer.append(",");
        }
        // Files and movies are stored by path, and only when the file still exists, so missing
        // files drop out of the draft.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i).getFile();
            if (file.exists()) {
                recordFileBuffer.append(file.getPath());
                recordFileBuffer.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                recordMovieBuffer.append(file.getPath());
                recordMovieBuffer.append(",");
            }
        }
        // Each voice becomes "id duration", joined by commas.
        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                recordVoiceBuffer.append(voices.get(i).getId());
                recordVoiceBuffer.append(" ");
                recordVoiceBuffer.append(voices.get(i).getDurtion());
                recordVoiceBuffer.append(",");
            }
        }
        // Each joined string loses its trailing comma, and an empty list gives "", which keeps the
        // field's position in the record.
        String pictures = !TextUtils.isEmpty(recordPictureBuffer) ? recordPictureBuffer.substring(0, recordPictureBuffer
                .lastIndexOf(",")) : "";
        String voices = !TextUtils.isEmpty(recordVoiceBuffer) ? recordVoiceBuffer.substring(0, recordVoiceBuffer
                .lastIndexOf(",")) : "";
        String files = !TextUtils.isEmpty(recordFileBuffer) ? recordFileBuffer.substring(0, recordFileBuffer
                .lastIndexOf(",")) : "";
        String movies = !TextUtils.isEmpty(recordMovieBuffer) ? recordMovieBuffer.substring(0, recordMovieBuffer
                .lastIndexOf(",")) : "";
        // The layout must match the flag 3 parsing in onCreate: index 3 is the params string of
        // key=value pairs joined by '&', and the last four are pictures, voices, files and
        // movies. The locals above shadow the list fields, so this line uses the joined strings.
        String data = "1|" + context.getString(R.string.drafts_taskmanager_add) + "|" + AppUtils.getDateHourMinute() + "|" + params.toString() + "|" + pictures + "|" + voices + "|" + files + "|" + movies;
        // The draft line is appended under the stored user id; the saved toast appears only on
        // success, but the screen closes either way.
        if (FileUtils.appendRecord(context, prefs.getString("user_id"), data)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

}
