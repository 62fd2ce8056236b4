/*
 * Lets the user create or edit a market upload record: a title, a description, customers,
 * cooperation objects, a region and attachments, which it then posts to the server. onCreate fills
 * the form from the "flag" extra. Flag 1 preselects one cooperation object from the intent, 2
 * loads an existing record and notes the ids of attachments already on the server, and 3 rebuilds
 * the form from a draft string written by saveDraft. Pickers report back through onActivityResult,
 * and attachment lists are exchanged with the file picker through the application object. submit
 * builds the request from the new files and, when editing, the ids of dropped ones. Going back
 * with unsaved input offers to save a draft.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customer.ChoiceCityActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.setting.DraftsListActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerActivity;
import com.pelvelix.idaoweiv7.activity.taskmanage.SelectCustomerItemBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;

import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class MarketUploadAddActivity extends SwipeBackActivity implements View.OnClickListener
{
    /**
     * Always this activity; used where a Context is needed, including as the key when the shared
     * client cancels requests.
     */
    private Context                     context;
    private IDaoweiApplication          app;
    private AsyncHttpClient             client;
    /**
     * Opened on the "IDaoweiV7" store; supplies productid, token, modelid for submit and user_id
     * as the owner of saved drafts.
     */
    private PrefsStore                  preferences;
    private LoadingDialog               loadingDialog;
    /**
     * Built fresh on each goBack that finds unsaved input; its two buttons are handled by the
     * dialog_notice cases in onClick.
     */
    private Dialog                      noticeDialog;

    private TextView                    titleText;
    private TextView                    backButton;
    private TextView                    rightButton;
    private EditText                    nameEdit;
    private EditText                    contentEdit;
    private LinearLayout                customerLayout;
    private LinearLayout                completeLayout;
    private LinearLayout                regionLayout;
    private LinearLayout                fileLayout;
    private TextView                    customerText;
    private TextView                    completeText;
    private TextView                    regionText;
    private TextView                    fileText;

    private int                         mode;//1：新增，2：修改,3:草稿添加

    /**
     * Set only in mode 2; submit reads its up_id only in that mode, so other modes leave it null.
     */
    private MarketUploadInfoBean        uploadInfo;//修改数据源

    private List<SelectCustomerItemBean> customerItems;//选择的客户
    private List<MarketCompleteItemBean> completeItems;//选择的合作对象
    private List<UploadBitmapBean>      pictures;
    /**
     * These four lists may be swapped for the application object's lists in onActivityResult, so
     * code must not hold on to an earlier reference.
     */
    private List<UploadVoiceBean>       voices;
    private List<UploadFileBean>        files;
    private List<UploadFileBean>        movies;

    /**
     * Server-side attachment ids, filled only in mode 2. addFileParams removes each id whose
     * attachment is still attached, so what remains afterwards is exactly what the user removed
     * and getDeletedIds reports.
     */
    private List<String>                pictureIds;
    private List<String>                voiceIds;
    private List<String>                uploadedFileIds;
    private List<String>                uploadedMovieIds;

    private final int                   customerRequestCode = 11;//请求客户数据
    private final int                   completeRequestCode = 12;//请求合作对象数据
    private final int                   fileRequestCode = 13;//请求附件数据
    private final int                   regionRequestCode = 14;//请求地区数据

    /**
     * Empty or null means no region was picked; submit then sends no region keys and saveDraft
     * writes no "pid" key.
     */
    private String                      provinceId;//省份ID
    private String                      cityId;//城市ID
    private String                      countryId;//市区ID


    public MarketUploadAddActivity()
    {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_upload_add);
        // Stretches the window to full width and height so the layout fills the screen.
        this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // A missing "flag" extra gives 0, which falls to the default branch: a blank form titled
        // as a new upload.
        mode = getIntent().getIntExtra("flag", 0);
        context = this;
        // The process-wide client; onPause and the response's onFinish both cancel requests tied
        // to this context.
        client = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        preferences = new PrefsStore(context, "IDaoweiV7");
        app = (IDaoweiApplication) getApplication();
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        nameEdit = (EditText) findViewById(R.id.market_upload_add_et_name);
        contentEdit = (EditText) findViewById(R.id.market_upload_add_et_content);
        customerText = (TextView) findViewById(R.id.market_upload_add_tv_customer);
        completeText = (TextView) findViewById(R.id.market_upload_add_tv_complete);
        regionText = (TextView) findViewById(R.id.market_upload_add_tv_region);
        fileText = (TextView) findViewById(R.id.market_upload_add_tv_file);
        customerLayout = (LinearLayout) findViewById(R.id.market_upload_add_ll_customer);
        completeLayout = (LinearLayout) findViewById(R.id.market_upload_add_ll_complete);
        regionLayout = (LinearLayout) findViewById(R.id.market_upload_add_ll_region);
        fileLayout = (LinearLayout) findViewById(R.id.market_upload_add_ll_file);
        rightButton.setText(R.string.confirm);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Every listener here wraps this activity, and onClick switches on these same view ids.
        backButton.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        customerLayout.setOnClickListener(new ActivityClickListener(this));
        completeLayout.setOnClickListener(new ActivityClickListener(this));
        regionLayout.setOnClickListener(new ActivityClickListener(this));
        fileLayout.setOnClickListener(new ActivityClickListener(this));

        // All lists are created before the switch because every branch, goBack, saveDraft and
        // onDestroy read them without null checks.
        completeItems = new ArrayList<>();
        customerItems = new ArrayList<>();
        pictures = new ArrayList<>();
        files = new ArrayList<>();
        voices = new ArrayList<>();

        pictureIds = new ArrayList<>();
        voiceIds = new ArrayList<>();
        uploadedFileIds = new ArrayList<>();
        uploadedMovieIds = new ArrayList<>();

        movies = new ArrayList<>();

        switch (mode)
        {
            // Mode 1: the "name" and "id" extras become the sole cooperation object, with a count
            // of "0" and no last upload, and its name is shown straight away.
            case 1://从合作对象中过来的,新增
                titleText.setText(R.string.market_upload_add_title);
                String name  = getIntent().getStringExtra("name");
                String id = getIntent().getStringExtra("id");
                completeText.setText(name);
                MarketCompleteItemBean completeItemBean = new MarketCompleteItemBean();
                completeItemBean.setTitle(name);
                completeItemBean.setLastUpload(null);
                completeItemBean.opponent_id = id;
                completeItemBean.info_count = "0";
                completeItems.add(completeItemBean);
                break;
            case 2://修改
                titleText.setText(R.string.market_upload_motify_title);
                // Mode 2 expects a "bean" extra whose customers, opponents and files lists are
                // non-null, since size() is called on each directly.
                uploadInfo = (MarketUploadInfoBean) getIntent().getSerializableExtra("bean");
                nameEdit.setText(uploadInfo.title);
                contentEdit.setText(uploadInfo.up_desc);
                if(uploadInfo.customers.size() != 0)
                {
                    // Joins the names with commas while copying each customer into customerItems,
                    // e.g. customers A and B show as "A,B"; the two empty strings fill the bean's
                    // other fields.
                    StringBuffer customerName = new StringBuffer();
                    for (int i = 0; i < uploadInfo.customers.size(); i++)
                    {
                        if(i==0)
                        {
                            customerName.append(uploadInfo.customers.get(i).customer_name);
                        }
                        else
                        {
                            customerName.append("," + uploadInfo.customers.get(i).customer_name);
                        }
                        customerItems.add(new SelectCustomerItemBean(uploadInfo.customers.get(i).customer_name,
                                uploadInfo.customers.get(i).customer_id, "", ""));
                    }
                    customerText.setText(customerName.toString());
                }
                if(uploadInfo.opponents.size() != 0)
                {
                    // Same join as for customers, e.g. objects P and Q show "P,Q", and each
                    // becomes a MarketCompleteItemBean built the same way as in mode 1.
                    StringBuffer opponentName = new StringBuffer();
                    for (int i = 0; i < uploadInfo.opponents.size(); i++)
                    {
                        if(i==0)
                        {
                            opponentName.append(uploadInfo.opponents.get(i).title);
                        }
                        else
                        {
                            opponentName.append("," + uploadInfo.opponents.get(i).title);
                        }

                        MarketCompleteItemBean completeItems_ = new MarketCompleteItemBean();
                        completeItems_.setTitle(uploadInfo.opponents.get(i).title);
                        completeItems_.setLastUpload(null);
                        completeItems_.opponent_id = uploadInfo.opponents.get(i).opponent_id;
                        completeItems_.info_count = "0";
                        completeItems.add(completeItems_);
                    }
                    completeText.setText(opponentName.toString());
                }

                provinceId = uploadInfo.province_id;
                cityId     = uploadInfo.city_id;
                countryId  = uploadInfo.country_id;
                String pName = uploadInfo.provinceName;
                String cName = uploadInfo.cityName;
                String coName= uploadInfo.countryName;

                // Empty or null city and district names become "" so the concatenation below never
                // prints "null"; the province name is not checked and must be non-null for equals.
                if (TextUtils.isEmpty(coName))
                    coName = "";
                if (TextUtils.isEmpty(cName))
                    cName = "";
                // If province and city names match, the name is shown once: province "X", city
                // "X", district "Y" shows "XY", while city "Z" would show "XZY".
                if (pName.equals(cName)) {
                    regionText.setText(pName + coName);
                } else {
                    regionText.setText(pName + cName + coName);
                }

                // Splits server attachments by type: 1 voice, 2 picture, 4 movie, any other value
                // a plain file. Each id also goes into the matching id list so addFileParams does
                // not upload it again.
                List<AttachFileBean> fileList = uploadInfo.files;
                if (fileList.size() != 0)
                {
                    for (int i = 0; i < fileList.size(); i++) {
                        AttachFileBean fileBean = fileList.get(i);
                        if (fileBean.getAttach_type() == 1/*语音*/)
                        {
                            voices.add(new UploadVoiceBean(fileBean.getAttach_id(), fileBean.getAudio_duration()));
                            voiceIds.add(fileBean.getAttach_id());
                        }
                        else if (fileBean.getAttach_type() == 2/*图片*/)
                        {
                            pictures.add(new UploadBitmapBean(fileBean.getAttach_id(), null));
                            pictureIds.add(fileBean.getAttach_id());
                        }
                        else if(fileBean.getAttach_type() == 4/*视频*/) {
                            movies.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
                                    fileBean.getFilesize(), new File("http")));
                            uploadedMovieIds.add(fileBean.getAttach_id());
                        }
                        else
                        {//文件
                            files.add(new UploadFileBean(fileBean.getAttach_id(), fileBean.getFilename(),
                                    fileBean.getFilesize(), new File("http")));
                            uploadedFileIds.add(fileBean.getAttach_id());
                        }
                    }
                    // Published to the application object only when the record has attachments;
                    // onActivityResult reads these lists back after the file picker, and onDestroy
                    // clears them.
                    app.setPendingBitmaps(pictures);
                    app.setUploadFiles(files);
                    app.setUploadVoices(voices);
                    app.setPendingFiles(movies);
                }
                break;
            case 3://从草稿中过来的,新增
                titleText.setText(R.string.market_upload_add_title);
                String draftsData = getIntent().getStringExtra("data");
                // The draft is the record written in saveDraft: type, label, time, form fields,
                // then pictures, voices, files and movies, all joined by "|", so it splits into 8
                // parts, the attachment fields possibly empty. Typed text may hold '|', '&' or
                // '=': field 3 runs up to the four attachment fields at the end.
                String[] data = AppUtils.splitDraft(draftsData, 4);
                // Field 3 is params.toString() from saveDraft, read as key=value pairs joined by
                // "&", split only before a key that saveDraft writes, each at its first "=".
                String[] itemFind = data[3].split("&(?=(name|content|cids|complete|pid|cid|countryid)=)");
                for (String anItemFind : itemFind) {
                    String[] itemValue = anItemFind.split("=", 2);
                    // A key saved with an empty value, such as "cids=" when no customer was
                    // picked, is skipped, and that field keeps its default.
                    if (itemValue.length == 2 && !TextUtils.isEmpty(itemValue[1])) {
                        if ("name".equals(itemValue[0])) {
                            nameEdit.setText(itemValue[1]);
                        } else if ("content".equals(itemValue[0])) {
                            contentEdit.setText(itemValue[1]);
                        } else if ("cids".equals(itemValue[0])) {
                            // The value holds "id,name" entries joined by ";", as saveDraft writes
                            // them, so index 0 is the id and index 1 the name: "7,Alpha;9,Beta"
                            // yields Alpha with id 7 and Beta with id 9, shown as "Alpha,Beta".
                            StringBuffer customerName = new StringBuffer();
                            if (itemValue[1].contains(";")) {
                                String[] customerArray = itemValue[1].split(";");
                                for (int i = 0; i < customerArray.length; i++) {
                                    SelectCustomerItemBean bean = new SelectCustomerItemBean(customerArray[i].split(",")[1], customerArray[i].split(",")[0], "", "");
                                    customerItems.add(bean);
                                    if (i == 0) {
                                        customerName.append(bean.customer_name);
                                    } else {
                                        customerName.append(",");
                                        customerName.append(bean.customer_name);
                                    }
                                }
                            } else {
                                // A single entry has no ";" and is parsed as one "id,name" pair.
                                SelectCustomerItemBean bean = new SelectCustomerItemBean(itemValue[1].split(",")[1], itemValue[1].split(",")[0], "", "");
                                customerItems.add(bean);
                                customerName.append(bean.customer_name);
                            }
                            customerText.setText(customerName.toString());
                        } else if ("complete".equals(itemValue[0])) {
                            // Same "id,name;id,name" layout as cids, rebuilt into
                            // MarketCompleteItemBean entries like the mode 1 bean.
                            StringBuffer completeName = new StringBuffer();
                            if (itemValue[1].contains(";")) {
                                String[] completeArray = itemValue[1].split(";");
                                for (int i = 0; i < completeArray.length; i++) {
                                    MarketCompleteItemBean completeItemBean_ = new MarketCompleteItemBean();
                                    completeItemBean_.setTitle(completeArray[i].split(",")[1]);
                                    completeItemBean_.setLastUpload(null);
                                    completeItemBean_.opponent_id = completeArray[i].split(",")[0];
                                    completeItemBean_.info_count = "0";
                                    completeItems.add(completeItemBean_);
                                    if (i == 0) {
                                        completeName.append(completeItemBean_.title);
                                    } else {
                                        completeName.append(",");
                                        completeName.append(completeItemBean_.title);
                                    }
                                }
                            } else {
                                MarketCompleteItemBean completeItemBean_ = new MarketCompleteItemBean();
                                completeItemBean_.setTitle(itemValue[1].split(",")[1]);
                                completeItemBean_.setLastUpload(null);
                                completeItemBean_.opponent_id = itemValue[1].split(",")[0];
                                completeItemBean_.info_count = "0";
                                completeItems.add(completeItemBean_);
                                completeName.append(completeItemBean_.title);
                            }
                            completeText.setText(completeName.toString());
                        } else if ("pid".equals(itemValue[0])) {
                            // saveDraft writes "pid" as the province id, a comma, then the region
                            // label as it was shown; the label after the first comma is restored
                            // as the display text.
                            provinceId = itemValue[1].split(",")[0];
                            regionText.setText(itemValue[1].split(",")[1]);
                        } else if ("cid".equals(itemValue[0])) {
                            // City and district ids are stored as plain values and restored only
                            // when non-empty.
                            cityId = itemValue[1];
                        } else if("countryid".equals(itemValue[0]))
                        {
                            countryId = itemValue[1];
                        }
                    }
                }
                // Each branch reads only the fields that exist. An empty field, such as no
                // pictures but some voices, stays in place and is skipped by the isEmpty check.
                if(data.length == 5) {/*图片*/
                    // Each attachment field is a comma-joined list parsed by FileUtils and then
                    // published to the application object, so the file picker and onDestroy see
                    // the same lists.
                    String picturesString = data[4];
                    if(!TextUtils.isEmpty(picturesString)){
                        pictures.addAll(FileUtils.parseBitmapBeans(picturesString));
                        app.setPendingBitmaps(pictures);
                    }
                }else if(data.length == 6) {/*图片、语音*/
                    String picturesString = data[4];
                    if (!TextUtils.isEmpty(picturesString)) {
                        pictures.addAll(FileUtils.parseBitmapBeans(picturesString));
                        app.setPendingBitmaps(pictures);
                    }
                    String voicesString = data[5];
                    if (!TextUtils.isEmpty(voicesString)) {
                        voices.addAll(FileUtils.parseVoiceBeans(voicesString));
                        app.setUploadVoices(voices);
                    }
                }else if(data.length == 7){/*图片、语音、文件*/
                    String picturesString = data[4];
                    if(!TextUtils.isEmpty(picturesString)) {
                        pictures.addAll(FileUtils.parseBitmapBeans(picturesString));
                        app.setPendingBitmaps(pictures);
                    }
                    String voicesString = data[5];
                    if(!TextUtils.isEmpty(voicesString)) {
                        voices.addAll(FileUtils.parseVoiceBeans(voicesString));
                        app.setUploadVoices(voices);
                    }
                    String fileString = data[6];
                    if(!TextUtils.isEmpty(fileString)) {
                        files.addAll(FileUtils.parseFileBeans(fileString));
                        app.setUploadFiles(files);
                    }
                }else if(data.length == 8){/*图片、语音、文件、视频*/
                    String picturesString = data[4];
                    if(!TextUtils.isEmpty(picturesString)) {
                        pictures.addAll(FileUtils.parseBitmapBeans(picturesString));
                        app.setPendingBitmaps(pictures);
                    }
                    String voicesString = data[5];
                    if(!TextUtils.isEmpty(voicesString)) {
                        voices.addAll(FileUtils.parseVoiceBeans(voicesString));
                        app.setUploadVoices(voices);
                    }
                    String fileString = data[6];
                    if(!TextUtils.isEmpty(fileString)) {
                        files.addAll(FileUtils.parseFileBeans(fileString));
                        app.setUploadFiles(files);
                    }
                    // Movies use the same path format and parser as plain files; only the list and
                    // the application setter differ.
                    String movieString = data[7];
                    if(!TextUtils.isEmpty(movieString)) {
                        movies.addAll(FileUtils.parseFileBeans(movieString));
                        app.setPendingFiles(movies);
                    }
                }

                break;
            default:
                titleText.setText(R.string.market_upload_add_title);
                break;
        }
        // Summarises the attachment counts with localized labels joined by full-width commas, e.g.
        // 2 pictures, 1 voice and no movies or files read "2" + picture label + "，1" + voice label
        // + "，0"… in that fixed order.
        fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"

                + voices.size() + context.getString(R.string.upload_voice_count) + "，"

                + movies.size() + context.getString(R.string.upload_movie_count) + "，"

                + files.size() + context.getString(R.string.upload_file_count));
    }

    @Override
    public void onClick(View view) {
        // Handles the top bar, the four picker rows and the draft dialog buttons; any other id
        // does nothing.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back://返回
                goBack();
                break;
            case R.id.market_upload_add_ll_customer://客户
                Intent customerIntent = new Intent(context, SelectCustomerActivity.class);
                // Flag 6 opens the customer picker, and the current selection travels as "list";
                // the result comes back under customerRequestCode.
                customerIntent.putExtra("flag", 6);
                customerIntent.putExtra("list", (Serializable) customerItems);
                startActivityForResult(customerIntent, customerRequestCode);
                break;
            case R.id.market_upload_add_ll_complete://合作对象
                Intent upgradeintent = new Intent(context, SelectCompleteActivity.class);
                // The current cooperation objects travel as "list" with flag 1; the picked set
                // replaces them in onActivityResult.
                upgradeintent.putExtra("list", (Serializable) completeItems);
                upgradeintent.putExtra("flag", 1);
                startActivityForResult(upgradeintent, completeRequestCode);
                break;
            case R.id.market_upload_add_ll_region://地区
                Intent regionIntent = new Intent(context, ChoiceCityActivity.class);
                regionIntent.putExtra("flag", 1);
                startActivityForResult(regionIntent, regionRequestCode);
                break;
            case R.id.market_upload_add_ll_file://附件
                Intent intent = new Intent(context, SelectFileActivity.class);
                // The file picker gets flag 16 with isLocation true; its picks are read from the
                // application object, not from the result intent.
                intent.putExtra("flag", 16);
                intent.putExtra("isLocation", true);
                startActivityForResult(intent, fileRequestCode);
                break;
            case R.id.include_topbar_tv_right_button://确定
                //验证数据
                if(validateInput())
                {
                    submit();//请求提交数据
                }
                break;
            // Discards the form: closes the dialog and the screen without saving.
            case R.id.dialog_notice_cancle: /*-- 取消 --*/
                noticeDialog.cancel();
                finish();
                break;
            // Saves a draft; saveDraft finishes the activity itself.
            case R.id.dialog_notice_confirm: /*-- 保存草稿 --*/
                noticeDialog.cancel();
                saveDraft();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each branch acts only when a result intent came back, so a picker closed without one
        // changes nothing; resultCode is not checked.
        if (requestCode == fileRequestCode && data != null)
        {
            //文件
            pictures = app.getPendingBitmaps();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();
            fileText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"

                    + voices.size() + context.getString(R.string.upload_voice_count) + "，"

                    + movies.size() + context.getString(R.string.upload_movie_count) + "，"

                    + files.size() + context.getString(R.string.upload_file_count));
        }
        else if (requestCode == customerRequestCode && data != null)
        {
            // The returned list replaces the selection wholesale; an empty list clears the shown
            // names to "".
            customerItems = (List<SelectCustomerItemBean>)data.getSerializableExtra("list");

            StringBuffer customerName = new StringBuffer();

            for (int i = 0; i < customerItems.size(); i++)
            {
                if (i != 0)
                {
                    customerName.append(",");
                    customerName.append(customerItems.get(i).customer_name);
                }
                else
                {
                    customerName.append(customerItems.get(i).customer_name);
                }
            }
            customerText.setText(customerName.toString());
        }
        else if (requestCode == completeRequestCode && data != null)
        {
            // Same as the customer branch: the picked cooperation objects replace the old ones and
            // their titles are comma-joined.
            completeItems = (List<MarketCompleteItemBean>)data.getSerializableExtra("list");

            StringBuffer completeItemName = new StringBuffer();
            for (int i = 0; i < completeItems.size(); i++)
            {
                if (i != 0)
                {
                    completeItemName.append(",");
                    completeItemName.append(completeItems.get(i).title);
                }
                else
                {
                    completeItemName.append(completeItems.get(i).title);
                }
            }
            completeText.setText(completeItemName.toString());
        }
        else if (requestCode == regionRequestCode && data != null)
        {
            // The region picker returns ids and names under these keys; missing city or district
            // names are blanked and equal province and city names shown once, as in mode 2, so
            // "pname" must be present.
            provinceId = data.getStringExtra("pid");
            cityId = data.getStringExtra("cid");
            countryId = data.getStringExtra("countryid");

            String pName = data.getStringExtra("pname");
            String cName = data.getStringExtra("cname");
            String coName = data.getStringExtra("countryname");

            if (TextUtils.isEmpty(coName))
                coName = "";
            if (TextUtils.isEmpty(cName))
                cName = "";

            if (pName.equals(cName)) {
                regionText.setText(pName + coName);
            } else {
                regionText.setText(pName + cName + coName);
            }
        }
        else
        {
            // Request codes this screen did not start go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //添加文件参数
    private void addFileParams(RequestParams params) {
        if (pictures.size() != 0) {
            for (int i = 0; i < pictures.size(); i++) {
                UploadBitmapBean bean = pictures.get(i);
                if (!pictureIds.contains(bean.getId())) {
                    File file = new File(bean.getId());
                    if (file.exists()) {
                        try {
                            FileInputStream fis = new FileInputStream(file);
                            params.put("bitmapdocument" + i, fis, file.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    pictureIds.remove(bean.getId());
                }

            }
        }
        if (files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                UploadFileBean bean = files.get(i);
                if (!uploadedFileIds.contains(bean.getId())) {
                    try {
                        File file = bean.getFile();
                        FileInputStream fis = new FileInputStream(file);
                        params.put("filedocument" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    uploadedFileIds.remove(bean.getId());
                }
            }
        }

        if (movies.size() != 0) {
            for (int i = 0; i < movies.size(); i++) {
                UploadFileBean bean = movies.get(i);
                if (!uploadedMovieIds.contains(bean.getId())) {
                    try {
                        File file = bean.getFile();
                        FileInputStream fis = new FileInputStream(file);
                        params.put("moviedocument" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    uploadedMovieIds.remove(bean.getId());
                }
            }
        }

        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                UploadVoiceBean bean = voices.get(i);
                if (!voiceIds.contains(bean.getId())) {
                    try {
                        File file = new File(bean.getId());
                        FileInputStream fis = new FileInputStream(file);
                        params.put("voicedocument" + i, fis, file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    voiceIds.remove(bean.getId());
                }
            }
        }

    }

    //获取删除的id数据
    public String getDeletedIds()
    {
        StringBuffer deleteIds = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            deleteIds.append(pictureIds.get(i));
            deleteIds.append(",");
        }

        for (int i = 0; i < voiceIds.size(); i++) {
            deleteIds.append(voiceIds.get(i));
            deleteIds.append(",");
        }
        for (int i = 0; i < uploadedFileIds.size(); i++) {
            deleteIds.append(uploadedFileIds.get(i));
            deleteIds.append(",");
        }
        for (int i = 0; i < uploadedMovieIds.size(); i++) {
            deleteIds.append(uploadedMovieIds.get(i));
            deleteIds.append(",");
        }

        String id = "";
        if(!TextUtils.isEmpty(deleteIds.toString()))
        {
            id = deleteIds.substring(0, deleteIds.lastIndexOf(","));
        }

        return id;
    }

    /**
     * 功能：点击提交时，验证数据合法性
     */
    private boolean validateInput()
    {
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim()))
        {
            ToastCompat.makeToast(context, this.getResources().getString(R.string.marketupload_add_name_hint), Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
            return false;
        }
        else if(TextUtils.isEmpty(contentEdit.getText().toString().trim()))
        {
            ToastCompat.makeToast(context, this.getResources().getString(R.string.marketupload_add_content_hint), Toast.LENGTH_SHORT).show();
            contentEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * 功能: back btn action.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 功能: back action.
     */
    private void goBack() {
        if (mode != 2 && (!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                || !TextUtils.isEmpty(contentEdit.getText().toString().trim()) || customerItems.size() != 0
                || completeItems.size() != 0 || !TextUtils.isEmpty(provinceId) || pictures.size() != 0
                || files.size() != 0 || voices.size() != 0 || movies.size() != 0)) {
            noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
            noticeDialog.setContentView(R.layout.dialog_notice);
            noticeDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            noticeDialog.setCanceledOnTouchOutside(true);
            Button cancel = (Button) noticeDialog.findViewById(R.id.dialog_notice_cancle);
            Button confirm = (Button) noticeDialog.findViewById(R.id.dialog_notice_confirm);
            TextView text = (TextView) noticeDialog.findViewById(R.id.dialog_notice_content);
            text.setText(context.getString(R.string.drafts_dialog_text));
            confirm.setOnClickListener(new ActivityClickListener(this));
            cancel.setOnClickListener(new ActivityClickListener(this));
            noticeDialog.show();
        } else {
            finish();
        }
    }

    /**
     * 功能：提交数据
     */
    private void submit()
    {
        if(NetworkUtil.isNetworkAvailable(context))
        {
            AppUtils.showDialog(loadingDialog, this);
            RequestParams params = new RequestParams();
            // addFileParams removes ids from these lists, so copies are taken first and, in mode
            // 2, restored after delids is built so a second submit starts from the original server
            // ids. Other modes never fill the lists, so nothing needs restoring there.
            List<String> originalPictureIds = new ArrayList<>(pictureIds);
            List<String> originalVoiceIds = new ArrayList<>(voiceIds);
            List<String> originalFileIds = new ArrayList<>(uploadedFileIds);
            List<String> originalMovieIds = new ArrayList<>(uploadedMovieIds);
            addFileParams(params);
            if (mode == 2)
            {
                // In edit mode the request carries the ids of removed attachments and the record's
                // id.
                params.put("delids", getDeletedIds());//要删除的文档id，以逗号拼接
                params.put("oid", uploadInfo.up_id);
                pictureIds = originalPictureIds;
                voiceIds = originalVoiceIds;
                uploadedFileIds = originalFileIds;
                uploadedMovieIds = originalMovieIds;
            }
            else
            {
                // New records also start TrackUploadService with point type 65.
                Intent intentPoint = new Intent(context, TrackUploadService.class);
                intentPoint.putExtra("pointtype", 65);
                startService(intentPoint);
            }
            // Customer ids are comma-joined, e.g. "7,9", and the key is sent only when at least
            // one customer is chosen; cooperation objects below follow the same rule.
            StringBuffer customerIds = new StringBuffer();
            for (int i = 0; i < customerItems.size(); i++)
            {
                if (i != 0)
                {
                    customerIds.append(",");
                    customerIds.append(customerItems.get(i).customer_id);
                }
                else
                {
                    customerIds.append(customerItems.get(i).customer_id);
                }

            }
            if(!TextUtils.isEmpty(customerIds.toString()))
            {
                params.put("customerids", customerIds.toString());
            }

            StringBuffer opponentIds = new StringBuffer();
            for (int i = 0; i < completeItems.size(); i++)
            {
                if (i != 0)
                {
                    opponentIds.append(",");
                    opponentIds.append(completeItems.get(i).opponent_id);
                }
                else
                {
                    opponentIds.append(completeItems.get(i).opponent_id);
                }
            }

            if(!TextUtils.isEmpty(opponentIds.toString()))
            {
                params.put("opponentids", opponentIds.toString());
            }
            // Each region id is sent only when non-empty, so a partly picked region sends just the
            // levels it has.
            if (!TextUtils.isEmpty(provinceId))
            {
                params.put("provinceId", provinceId);
            }
            if (!TextUtils.isEmpty(cityId))
            {
                params.put("cityId", cityId);
            }
            if (!TextUtils.isEmpty(countryId))
            {
                params.put("countryId", countryId);
            }
            // Title and description are sent trimmed; the token value is the stored token with the
            // stored modelid appended.
            params.put("title", nameEdit.getText().toString().trim());
            params.put("desc", contentEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", preferences.getString("productid"));
            params.put("token", preferences.getString("token") + preferences.getString("modelid"));

            // Cookies from the persistent store are formatted with the browser-compatible spec and
            // handed to the post call with the form parameters.
            CookieSpecBase cookieSpec = new BrowserCompatSpec();
            client.post(null, ApiUrls.siteBaseUrl + ApiUrls.uploadGenerateUrl,
                    cookieSpec.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            // For any 200 response the server message is toasted; only a
                            // successful result sets result code 11 with "ispost" true and closes
                            // the screen, with the intent's class chosen by mode. Non-200 shows a
                            // generic failure toast.
                            if (statusCode == 200)
                            {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response))
                                {
                                    Intent intenet = null;
                                    if (mode == 1)
                                    {
                                        intenet = new Intent(context, MarketCompleteInfoActivity.class);
                                    } else if (mode == 2)
                                    {
                                        intenet = new Intent(context, MarketUploadInfoActivity.class);
                                    } else if (mode == 3)
                                    {
                                        intenet = new Intent(context, DraftsListActivity.class);
                                    } else
                                    {
                                        intenet = new Intent(context, MarketUploadListActivity.class);
                                    }
                                    intenet.putExtra("ispost", true);
                                    setResult(11, intenet);
                                    finish();
                                }
                            } else
                            {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish()
                        {
                            // Runs after success or failure: hides the loading dialog and cancels
                            // any other requests tied to this context.
                            AppUtils.dismissDialog(loadingDialog);
                            client.cancelRequests(context, true);
                            super.onFinish();
                        }
                    });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        List<UploadBitmapBean> pics = app.getPendingBitmaps();
        for (UploadBitmapBean bean : pics) {
            bean.setBitmap(null);
        }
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
        AppUtils.hideKeyboard(this);
        AppUtils.dismissDialog(loadingDialog);
        client.cancelRequests(context, true);
        super.onPause();
    }

    //存为草稿
    private void saveDraft() {
        RequestParams params = new RequestParams();
        params.put("name", nameEdit.getText().toString().trim());
        params.put("content", contentEdit.getText().toString().trim());
        StringBuffer customerids = new StringBuffer();
        for (int i = 0; i < customerItems.size(); i++) {
            if (i != 0) {
                customerids.append(";");
                customerids.append(customerItems.get(i).customer_id);
                customerids.append(",");
                customerids.append(customerItems.get(i).customer_name);
            } else {
                customerids.append(customerItems.get(i).customer_id);
                customerids.append(",");
                customerids.append(customerItems.get(i).customer_name);
            }
        }
        params.put("cids", customerids.toString());

        StringBuffer complete = new StringBuffer();
        for (int i = 0; i < completeItems.size(); i++) {
            if (i != 0) {
                complete.append(";");
                complete.append(completeItems.get(i).opponent_id);
                complete.append(",");
                complete.append(completeItems.get(i).title);
            } else {
                complete.append(completeItems.get(i).opponent_id);
                complete.append(",");
                complete.append(completeItems.get(i).title);
            }
        }
        params.put("complete", complete.toString());
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("pid", provinceId + "," + regionText.getText().toString());
        }
        params.put("cid", cityId);
        params.put("countryid", countryId);

        StringBuffer picPaths = new StringBuffer();
        StringBuffer docPaths = new StringBuffer();
        StringBuffer movPaths = new StringBuffer();
        StringBuffer vociPaths = new StringBuffer();
        // Attachments become comma-joined strings: picture ids as is, files and movies only when
        // the file exists on disk, and voices as "id duration", e.g. two voices give "/a.amr
        // 5,/b.amr 3".
        for (int i = 0; i < pictures.size(); i++) {
            picPaths.append(pictures.get(i).getId());
            picPaths.append(",");
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i).getFile();
            if (file.exists()) {
                docPaths.append(file.getPath());
                docPaths.append(",");
            }
        }

        for (int i = 0; i < movies.size(); i++) {
            File file = movies.get(i).getFile();
            if (file.exists()) {
                movPaths.append(file.getPath());
                movPaths.append(",");
            }
        }

        if (voices.size() != 0) {
            for (int i = 0; i < voices.size(); i++) {
                vociPaths.append(voices.get(i).getId());
                vociPaths.append(" ");
                vociPaths.append(voices.get(i).getDurtion());
                vociPaths.append(",");
            }
        }

        String imgUrls = "";
        String voiceUrls = "";
        String fileUrls = "";
        String movUrls = "";
        // Trims the trailing comma from each non-empty list; empty lists stay "" and keep their
        // slot in the record.
        if (!TextUtils.isEmpty(picPaths))
            imgUrls = picPaths.substring(0, picPaths.lastIndexOf(","));
        if (!TextUtils.isEmpty(vociPaths))
            voiceUrls = vociPaths.substring(0, vociPaths.lastIndexOf(","));
        if (!TextUtils.isEmpty(docPaths))
            fileUrls = docPaths.substring(0, docPaths.lastIndexOf(","));
        if (!TextUtils.isEmpty(movPaths))
            movUrls = movPaths.substring(0, movPaths.lastIndexOf(","));
        // The record always has eight "|" fields, with "17" and the label as fields 0 and 1.
        // onCreate reads the attachments as the last four, so '|' typed into the form stays there.
        String data = "17" + "|" + context.getString(R.string.drafts_market_post) + "|"
                + AppUtils.getDateHourMinute() + "|" + params.toString()
                + "|" + imgUrls + "|" + voiceUrls + "|" + fileUrls + "|"+ movUrls;
        // Appended under the current user_id; the saved toast appears only when the append reports
        // success, and the screen closes either way.
        if (FileUtils.appendRecord(context, preferences.getString("user_id"), data)) {
            ToastCompat.makeToast(context, R.string.drafts_saved_hint, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

}
