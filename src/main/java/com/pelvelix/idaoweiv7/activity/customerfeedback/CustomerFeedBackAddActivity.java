/*
 * Runs a form for posting customer feedback: a category, one or more target customers, required
 * text, and picture, voice, file and movie attachments. Attachment lists are shared through the
 * application object, which the attachment picker fills and onActivityResult reads back; onDestroy
 * clears them. initData fills the target from preferences for some user types and, when launched
 * as a draft, rebuilds the form from the pipe-separated record that saveDraft writes, so both
 * methods must agree on that layout. Posting sends a multipart request with stored cookies, and
 * leaving with unsaved input offers to save such a draft.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class CustomerFeedBackAddActivity extends BaseActivity implements View.OnClickListener {
    private IDaoweiApplication application;
    /**
     * Launch mode read from the "flag" extra; 1 means the form is restored from a draft record in
     * the "data" extra.
     */
    private int mode;
    /**
     * Draft prompt built in goBack; its two buttons come back through onClick, which cancels it
     * there.
     */
    private Dialog dialog;
    private LinearLayout categoryLayout;//分类布局
    private LinearLayout customerLayout;//发布对象选择布局
    private LinearLayout fileLayout;//附件布局
    private TextView categoryText;//分类
    private TextView customerText;//传递对象
    private TextView attachmentSummary;//附件汇总
    private EditText contentEdit;//内容
    private TextView titleText;
    private TextView rightButton;
    private TextView backButton;
    /**
     * Chosen category id, filled by the category picker or a draft; an empty value leaves
     * codeitem_id out of the post and categoryId out of the draft.
     */
    private String categoryId;//分类id
    /**
     * Replaced wholesale with the picker's deserialized list, not appended to, so the picker
     * receives the current list and returns the full new selection.
     */
    private List<SelectCustomerItemBean> selectedCustomers = new ArrayList<>();//选中的发布对象
    /**
     * The four attachment lists can be swapped for the application's lists in onActivityResult, so
     * after a picker round trip these fields refer to whatever the application holds.
     */
    private List<UploadBitmapBean> pictures = new ArrayList<>();
    private List<UploadFileBean> files = new ArrayList<>();
    private List<UploadFileBean> movies = new ArrayList<>();
    private List<UploadVoiceBean> voices = new ArrayList<>();
    /**
     * Request codes only route results in onActivityResult; the result code itself is never
     * checked.
     */
    private final int customerRequestCode = 11;//选择传递人请求码
    private final int fileRequestCode = 12;//添加附件请求码
    private final int categoryRequestCode = 13;//分类请求码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_feedback_add;
    }

    @Override
    protected void initData() {
        // initData relies on the views bound in initView, such as customerText and contentEdit,
        // already being set.
        application = (IDaoweiApplication) getApplication();
        mode = getIntent().getIntExtra("flag", 0);
        // For user types 2 and 3 the customer is fixed from preferences and the picker is never
        // wired; other types get a clickable picker.
        int userType = mSharedPreferencesHelper.getInt("u_type");
        if (userType == 2 || userType == 3) {//此类用户的发布对象固定为自身所属客户
            // Constructor arguments are name, id, address, then a fourth value, the same order the
            // draft restore below uses.
            SelectCustomerItemBean itemBean = new SelectCustomerItemBean(mSharedPreferencesHelper.getString("customer_name"),
                    mSharedPreferencesHelper.getString("customer_id"),
                    mSharedPreferencesHelper.getString("address"), null);
            customerText.setText(itemBean.customer_name);
            selectedCustomers.add(itemBean);
            customerLayout.setClickable(false);
            // Removing the compound drawables drops the row's arrow icon, since the row can no
            // longer be tapped.
            customerText.setCompoundDrawables(null, null, null, null);
        } else {
            customerLayout.setOnClickListener(new ActivityClickListener(this));
        }

        if (mode == 1) {//草稿
            // Draft records look like 15|label|time|formParams|pictures|voices|files|movies.
            // String.split drops trailing empty fields, so the array has 4 to 8 entries depending
            // on the last non-empty attachment field, and the length checks below follow that.
            String data = getIntent().getStringExtra("data");
            String[] datas = data.split("\\|");

            // This expects params.toString() to give key=value pairs joined by '&'. Pairs are split
            // only at an '&' followed by a known key, and each pair only at its first '=', so
            // values may contain '&' or '='. A pair without '=' is skipped.
            String[] cs = datas[3].split("&(?=(categoryId|cids|content)=)");//表单数据
            for (int i = 0; i < cs.length; i++) {
                String[] c = cs[i].split("=", 2);
                if (c.length != 2) {
                    continue;
                }
                // Customers from a draft are restored only for user type 1; types 2 and 3 already
                // got their fixed customer above, and other types ignore the saved list.
                if (userType == 1 && "cids".equals(c[0])) {
                    StringBuffer nameSb = new StringBuffer();
                    // saveDraft writes customers as id,name pairs joined by ';', for example
                    // "7,Acme;9,Beta" gives two beans named Acme and Beta and the label
                    // "Acme,Beta".
                    if (c[1].contains(";")) {//多人
                        String[] mCIds = c[1].split(";");
                        for (int j = 0; j < mCIds.length; j++) {
                            SelectCustomerItemBean itemBean = new SelectCustomerItemBean(mCIds[j].split(",")[1],
                                    mCIds[j].split(",")[0], "", "");
                            selectedCustomers.add(itemBean);
                            if (j == 0) {
                                nameSb.append(itemBean.customer_name);
                            } else {
                                nameSb.append(",");
                                nameSb.append(itemBean.customer_name);
                            }
                        }
                    } else {
                        SelectCustomerItemBean itemBean = new SelectCustomerItemBean(c[1].split(",")[1],
                                c[1].split(",")[0], "", "");
                        selectedCustomers.add(itemBean);
                        nameSb.append(itemBean.customer_name);
                    }
                    customerText.setText(nameSb.toString());
                } else if ("categoryId".equals(c[0])) {
                    // Category is stored as "id,name", so "3,Billing" restores id 3 and shows
                    // Billing.
                    categoryId = c[1].split(",")[0];
                    categoryText.setText(c[1].split(",")[1]);
                } else if ("content".equals(c[0])) {
                    contentEdit.setText(c[1]);
                }
            }

            // Example: only voices saved gives "15|L|T|P||v.amr 12||", which splits to 6 entries;
            // datas[4] is empty and skipped, and datas[5] is parsed. With no attachments at all
            // the length is 4 and none of these branches runs.
            if (datas.length == 5) {//图片
                String path = datas[4];
                if(!TextUtils.isEmpty(path)){
                    pictures.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseBitmapBeans(path));
                    // Restored lists are handed to the application so the attachment picker starts
                    // from them and onActivityResult reads them back.
                    application.setPendingBitmaps(pictures);
                }
            } else if (datas.length == 6) {//图片、语音
                String path = datas[4];
                if (!TextUtils.isEmpty(path)) {
                    pictures.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseBitmapBeans(path));
                    application.setPendingBitmaps(pictures);
                }

                String pathVoice = datas[5];
                if (!TextUtils.isEmpty(pathVoice)) {
                    voices.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseVoiceBeans(pathVoice));
                    application.setUploadVoices(voices);
                }
            } else if (datas.length == 7) {//图片、语音、文件
                String path = datas[4];
                if (!TextUtils.isEmpty(path)) {
                    pictures.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseBitmapBeans(path));
                    application.setPendingBitmaps(pictures);
                }

                String pathVoice = datas[5];
                if (!TextUtils.isEmpty(pathVoice)) {
                    voices.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseVoiceBeans(pathVoice));
                    application.setUploadVoices(voices);
                }

                String pathFile = datas[6];
                if (!TextUtils.isEmpty(pathFile)) {
                    files.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseFileBeans(pathFile));
                    application.setUploadFiles(files);
                }

            } else if (datas.length == 8) {//图片、语音、文件 ，视频
                String path = datas[4];
                if (!TextUtils.isEmpty(path)) {
                    pictures.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseBitmapBeans(path));
                    application.setPendingBitmaps(pictures);
                }

                String pathVoice = datas[5];
                if (!TextUtils.isEmpty(pathVoice)) {
                    voices.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseVoiceBeans(pathVoice));
                    application.setUploadVoices(voices);
                }

                String pathFile = datas[6];
                if (!TextUtils.isEmpty(pathFile)) {
                    files.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseFileBeans(pathFile));
                    application.setUploadFiles(files);
                }

                String pathMovie = datas[7];
                if (!TextUtils.isEmpty(pathMovie)) {
                    movies.addAll(com.pelvelix.idaoweiv7.fileutil.FileUtils.parseFileBeans(pathMovie));
                    application.setPendingFiles(movies);
                }
            }
        }
        // Summary reads as four counts, each followed by its label string and separated by
        // full-width commas, for example 2 pictures, 0 voices, 0 movies, 1 file.
        attachmentSummary.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，" +
                movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, as when a picker is closed without returning data, leaves the form as it
        // was; any other code goes to the base class.
        if (requestCode == categoryRequestCode && null != data) {
            categoryId = data.getStringExtra("cs_id");
            categoryText.setText(data.getStringExtra("cs_name"));
        } else if (requestCode == fileRequestCode && null != data) {
            // The picker writes its choices into the application, so the local lists are repointed
            // there and the summary redrawn from their sizes.
            pictures = application.getPendingBitmaps();
            files = application.getUploadFiles();
            voices = application.getUploadVoices();
            movies = application.getPendingFiles();
            attachmentSummary.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size() + context.getString(R.string.upload_voice_count) + "，" +
                    movies.size() + context.getString(R.string.upload_movie_count) + "，" + files.size() + context.getString(R.string.upload_file_count));
        } else if (requestCode == customerRequestCode && null != data) {
            // Names are joined with ',' for display, for example [Acme, Beta] shows "Acme,Beta".
            selectedCustomers = (List<SelectCustomerItemBean>) data.getSerializableExtra("list");
            StringBuffer nameSb = new StringBuffer();
            for (int i = 0; i < selectedCustomers.size(); i++) {
                if (i != 0) {
                    nameSb.append(",");
                    nameSb.append(selectedCustomers.get(i).customer_name);
                } else {
                    nameSb.append(selectedCustomers.get(i).customer_name);
                }
            }
            customerText.setText(nameSb.toString());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initView() {
        //全屏显示
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);//启用状态栏着色
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);//设置着色背景

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        categoryLayout = (LinearLayout) findViewById(R.id.customer_feedback_add_ll_catogery);
        customerLayout = (LinearLayout) findViewById(R.id.customer_feedback_add_ll_customer);
        fileLayout = (LinearLayout) findViewById(R.id.customer_feedback_add_ll_file);
        categoryText = (TextView) findViewById(R.id.customer_feedback_add_tv_catogery);
        customerText = (TextView) findViewById(R.id.customer_feedback_add_tv_customer);
        attachmentSummary = (TextView) findViewById(R.id.customer_feedback_add_tv_file);
        contentEdit = (EditText) findViewById(R.id.customer_feedback_add_et_content);

        titleText.setText(R.string.customer_feedback_add);
        rightButton.setText(R.string.post);
        rightButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        // All taps go through ActivityClickListener wrapping this activity, so the switch in
        // onClick handles them.
        rightButton.setOnClickListener(new ActivityClickListener(this));
        backButton.setOnClickListener(new ActivityClickListener(this));
        categoryLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                goBack();
                break;
            case R.id.include_topbar_tv_right_button:
                // Only the trimmed content is checked; category, customers and attachments may all
                // be empty when posting.
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    uploadFeedback(content);
                } else {
                    ToastCompat.makeToast(context, R.string.customer_feedback_content_hint, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.customer_feedback_add_ll_catogery:
                Intent categoryIntent = new Intent(context, SelectStatusActivity.class);
                categoryIntent.putExtra("flag", 24);
                startActivityForResult(categoryIntent, categoryRequestCode);
                break;
            case R.id.customer_feedback_add_ll_customer:
                Intent customerIntent = new Intent(context, SelectCustomerActivity.class);
                // The current selection is passed in so the customer picker can show it as
                // selected.
                customerIntent.putExtra("list", (Serializable) selectedCustomers);
                startActivityForResult(customerIntent, customerRequestCode);
                break;
            case R.id.customer_feedback_add_ll_file:
                Intent fileIntent = new Intent(context, SelectFileActivity.class);
                fileIntent.putExtra("flag", 8);
                // Flag 8 and isLocation are passed to the attachment picker as given; it returns
                // its choices through the application lists.
                fileIntent.putExtra("isLocation", true);
                startActivityForResult(fileIntent, fileRequestCode);
                break;
            // Cancel on the draft prompt discards the input and closes the screen.
            case R.id.dialog_notice_cancle:
                dialog.cancel();
                finish();
                break;
            // Confirm saves a draft; saveDraft then closes the screen itself.
            case R.id.dialog_notice_confirm:
                dialog.cancel();
                saveDraft();
                break;
        }
    }

    private void uploadFeedback(String content) {
        // Without a network only a toast is shown and nothing is sent or started.
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppUtils.showDialog(mProgressDialog, CustomerFeedBackAddActivity.this);
            //启动轨迹上传服务
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 44);
            startService(intent);
            RequestParams params = new RequestParams();
            // Part keys use the list index, so a picture whose file is missing leaves a gap, for
            // example bitmapdocument0 and bitmapdocument2 with no bitmapdocument1.
            for (int i = 0; i < pictures.size(); i++) {
                File f1 = new File(pictures.get(i).getId());
                if (f1.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(f1);
                        params.put("bitmapdocument" + i, fis, f1.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A file that cannot be opened is logged and left out; the rest of the request is
            // still sent.
            for (int i = 0; i < files.size(); i++) {
                try {
                    File f1 = files.get(i).getFile();
                    FileInputStream fis = new FileInputStream(f1);
                    params.put("filedocument" + i, fis, f1.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < movies.size(); i++) {
                try {
                    File f1 = movies.get(i).getFile();
                    FileInputStream fis = new FileInputStream(f1);
                    params.put("moviedocument" + i, fis, f1.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Voice ids are used directly as file paths.
            for (int i = 0; i < voices.size(); i++) {
                try {
                    File f1 = new File(voices.get(i).getId());
                    FileInputStream fis = new FileInputStream(f1);
                    params.put("voicedocument" + i, fis, f1.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Customer ids are comma-joined, for example "7,9"; with no customers the customer_ids
            // field is left out.
            StringBuffer customerIds = new StringBuffer();
            for (int i = 0; i < selectedCustomers.size(); i++) {
                if (i != 0) {
                    customerIds.append(",");
                    customerIds.append(selectedCustomers.get(i).customer_id);
                } else {
                    customerIds.append(selectedCustomers.get(i).customer_id);
                }
            }
            if (!TextUtils.isEmpty(customerIds.toString())) {
                params.put("customer_ids", customerIds.toString());//客户id
            }
            if (!TextUtils.isEmpty(categoryId)) {
                params.put("codeitem_id", categoryId);//分类id
            }
            params.put("content", content);//内容 必须
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the model id appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are turned into request headers by the
            // browser-compatible cookie spec.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cs = new PersistentCookieStore(context).getCookies();
            List<Header> cookieHeaders = cookieSpecBase.formatCookies(cs);
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.addFeedbackUrl, cookieHeaders,
                    params, null, new JsonHttpResponseHandler(context) {
                        @Override
                        public void onFinish() {
                            // Runs after success or failure, cancelling this context's requests
                            // and closing the progress dialog.
                            mAsyncHttpClient.cancelRequests(context, true);
                            AppUtils.dismissDialog(mProgressDialog);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server message is shown for any 200 reply; the screen closes
                            // only when the JSON result is OK.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    Intent intent = new Intent(context, CustomerFeedBackListActivity.class);
                                    intent.putExtra("ispost", true);
                                    // Result code 11 with ispost=true tells the caller a post was
                                    // made.
                                    setResult(11, intent);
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

    @Override
    protected void onDestroy() {
        // Bitmaps are released before the shared lists are cleared, so the next screen that uses
        // them starts empty.
        for (UploadBitmapBean bean : application.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        // The upload paths list is cleared here as well, though this activity never fills it.
        application.getPendingBitmaps().clear();
        application.getUploadPaths().clear();
        application.getUploadFiles().clear();
        application.getUploadVoices().clear();
        application.getPendingFiles().clear();
        //清理缓存
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回时若有未完成信息，弹出提示可保存为草稿
     */
    private void goBack() {
        // Leaves at once only when every field and attachment list is empty. For user types 2 and
        // 3 the fixed customer keeps selectedCustomers non-empty, so they see the prompt even
        // without typed input.
        if (TextUtils.isEmpty(categoryId) && selectedCustomers.size() == 0
                && TextUtils.isEmpty(contentEdit.getText().toString().trim()) && pictures.size() == 0
                && voices.size() == 0 && files.size() == 0 && movies.size() == 0) {
            finish();
        } else {
            // A fresh dialog is built on each back press, shown full width at the bottom, and can
            // be dismissed by tapping outside it.
            dialog = new Dialog(context, R.style.MyDialogStyleBottom);
            dialog.setContentView(R.layout.dialog_notice);

            dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
            Button confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
            Button cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
            TextView message = (TextView) dialog.findViewById(R.id.dialog_notice_content);
            message.setText(context.getString(R.string.drafts_dialog_text));
            confirm.setOnClickListener(new ActivityClickListener(this));
            cancle.setOnClickListener(new ActivityClickListener(this));
            dialog.show();
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Form values go through RequestParams so params.toString() yields the key=value text that
        // initData splits back apart.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(categoryId)) {
            // Name is stored next to the id so the label can be restored without a lookup.
            params.put("categoryId", categoryId + "," + categoryText.getText().toString());
        }
        if (selectedCustomers.size() != 0) {
            // Pairs are joined with ';' and id and name with ',', for example "7,Acme;9,Beta".
            StringBuffer cSb = new StringBuffer();
            for (int i = 0; i < selectedCustomers.size(); i++) {
                if (i != 0) {
                    cSb.append(";");
                    cSb.append(selectedCustomers.get(i).customer_id);
                    cSb.append(",");
                    cSb.append(selectedCustomers.get(i).customer_name);
                } else {
                    cSb.append(selectedCustomers.get(i).customer_id);
                    cSb.append(",");
                    cSb.append(selectedCustomers.get(i).customer_name);
                }
            }
            params.put("cids", cSb.toString());
        }
        // Content is always written, even when empty. On restore, an empty value leaves the
        // content empty.
        params.put("content", contentEdit.getText().toString().trim());

        // Each list becomes a ','-joined string with a trailing comma that is stripped below.
        // Pictures and voices are written as they are, but files and movies only when the file
        // still exists.
        StringBuffer pSb = new StringBuffer();
        StringBuffer vSb = new StringBuffer();
        StringBuffer fSb = new StringBuffer();
        StringBuffer mSb = new StringBuffer();
        for (int i = 0; i < pictures.size(); i++) {
            pSb.append(pictures.get(i).getId());
            pSb.append(",");
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i).getFile();
            if (file.exists()) {
                fSb.append(file.getPath());
                fSb.append(",");
            }
        }
        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                mSb.append(file.getPath());
                mSb.append(",");
            }
        }
        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                // Each voice entry is its id, a space, then its duration, for example "a.amr 12".
                vSb.append(voices.get(i).getId());
                vSb.append(" ");
                vSb.append(voices.get(i).getDurtion());
                vSb.append(",");
            }
        }

        String picturesPath = "";
        String voicesPath = "";
        String filesPath = "";
        String movieFiles = "";
        // Cutting at the last comma removes the trailing one, so "a.jpg,b.jpg," becomes
        // "a.jpg,b.jpg"; an empty list stays an empty string.
        if (!TextUtils.isEmpty(pSb)) {
            picturesPath = pSb.substring(0, pSb.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(vSb)) {
            voicesPath = vSb.substring(0, vSb.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(fSb)) {
            filesPath = fSb.substring(0, fSb.lastIndexOf(","));
        }
        if (!TextUtils.isEmpty(mSb)) {
            movieFiles = mSb.substring(0, mSb.lastIndexOf(","));
        }
        // Field order must match initData: type 15, label, time, form params, then pictures,
        // voices, files and movies.
        String record = "15|" + context.getString(R.string.drafts_customerfeedback_post)
                + "|" + AppUtils.getDateHourMinute() + "|" + params.toString()
                + "|" + picturesPath + "|" + voicesPath + "|" + filesPath + "|" + movieFiles;
        // Records are appended per user_id. The saved toast appears only when the append succeeds,
        // but the screen closes either way.
        if (FileUtils.appendRecord(context, mSharedPreferencesHelper.getString("user_id"), record)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
