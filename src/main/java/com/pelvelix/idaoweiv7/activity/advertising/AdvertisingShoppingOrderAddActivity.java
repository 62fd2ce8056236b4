/*
 * Creates a new advertising media order or edits an existing one, then posts it to the server.
 * With intent extra "flag" equal to 1 it fills the form from a serialized order bean, rebuilds the
 * static selectedItems list from the order's media and records every existing attachment id;
 * otherwise it shows the passed-in media and price with default choices. Attachments are exchanged
 * with the file picker through lists held on the application object, and media through the static
 * selectedItems list. Submitting runs validateAndSubmit, then submitOrder, which uses attachFiles
 * and getDeletedFileIds to upload only new attachments and name the removed ones. onDestroy
 * empties all shared lists so the next screen starts empty.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.pelvelix.idaoweiv7.view.YmdPickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：新建  编辑订单
 */
public class AdvertisingShoppingOrderAddActivity extends BaseActivity {

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;                                     // 标题
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;                                      // 返回
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;                               // 右侧按钮
    @BindView(R.id.advertising_shopping_order_add_tv_media_count)
    TextView tvMediaCount;                                // 媒体个数
    @BindView(R.id.advertising_shopping_order_add_tv_price)
    TextView tvPrice;                                     // 合计
    @BindView(R.id.advertising_shopping_order_add_et_article_title)
    EditText etArticleTitle;                              // 文章标题
    @BindView(R.id.advertising_shopping_order_add_et_article_source_link)
    EditText etArticleSourceLink;                         // 文章原文链接
    @BindView(R.id.advertising_shopping_order_add_tv_execute_time)
    TextView tvExecuteTime;                               // 预计执行时间
    @BindView(R.id.advertising_shopping_order_add_tv_completion_period)
    TextView tvCompletionPeriod;                          // 完成周期
    @BindView(R.id.advertising_shopping_order_add_et_remark)
    EditText etRemark;                                    // 备注
    @BindView(R.id.advertising_shopping_order_add_tv_publish_fail_handle_type)
    TextView tvPublishFailHandleType;                     // 发表失败处理方式
    @BindView(R.id.advertising_shopping_order_add_tv_file)
    TextView tvFile;                                      // 附件
    @BindView(R.id.advertising_shopping_order_add_ll_medias) // 媒体
    LinearLayout llMedias;

    /**
     * Holds "1" to "4", the 1-based position of the chosen entry in completionPeriods; it is sent
     * unchanged as execute_cond.
     */
    private String executeCond;                           // 完成周期代码
    private String[] completionPeriods;                   // 完成周期
    /**
     * Holds "1" to "3", the 1-based position of the chosen entry in publishFailHandleTypes; it is
     * sent unchanged as proc_type.
     */
    private String procType;                              // 发表失败方式代码
    private String[] publishFailHandleTypes;              // 发表失败方式

    /**
     * initData only tests for 1, so any other value, including a missing extra, takes the create
     * path.
     */
    private int flag;                                     // 0->新建 1-> 编辑            传值

    private AdvertisingOrderInfoBean orderInfo;           // 订单详情                 传值
    /**
     * After the file picker returns, onActivityResult points this and the next four lists at the
     * application object's lists, so later reads see what the picker left there.
     */
    private List<UploadBitmapBean> bitmaps = new ArrayList<>(); // 图片集合
    /**
     * Every path in this list is deleted in onDestroy.
     */
    private List<String> tempFilePaths = new ArrayList<>(); // 图片临时地址
    private List<UploadFileBean> files = new ArrayList<>(); // 文档集合
    private List<UploadVoiceBean> voices = new ArrayList<>(); // 语音集合
    private List<UploadFileBean> movies = new ArrayList<>(); // 视频集合

    /**
     * In edit mode this starts with the id of every server image; attachFiles removes each id
     * whose image is still in bitmaps, so what is left afterwards is the ids the user dropped. The
     * next three lists work the same way for voices, files and videos.
     */
    private List<String> bitmapAttachIds = new ArrayList<>(); // 编辑时需要删除的图片的id
    private List<String> voiceAttachIds = new ArrayList<>();// 编辑时需要删除的语音的id
    private List<String> fileAttachIds = new ArrayList<>(); // 编辑时需要删除的文件的id
    private List<String> movieAttachIds = new ArrayList<>();// 编辑时需要删除的视频的id

    /**
     * Static so the media picker screen and this screen work on the same list; it is emptied in
     * onDestroy, and in edit mode initData appends to it.
     */
    public static List<AdvertisingShoppingItemBean> selectedItems = new ArrayList<>(); // 当前订单选择的媒体

    /**
     * Both codes are checked in onActivityResult to tell the attachment picker result from the
     * media picker result.
     */
    private final int requestCodeFile = 11;
    private final int requestCodeMedia = 12;
    private IDaoweiApplication app;       // 全局变量

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_shopping_order_add;
    }

    @Override
    protected void initView() {
        // Must run before any bound view is used; initData relies on the views being bound here.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        app = (IDaoweiApplication) getApplication();
        // The position of each entry matters: codes are 1-based indexes into these arrays, so code
        // 2 shows entry 1.
        completionPeriods = getResources().getStringArray(R.array.advertising_order_completion_period);
        publishFailHandleTypes = getResources().getStringArray(R.array.advertising_order_publish_fail_handle_type);

        tvRightButton.setText(R.string.post);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            // Edit mode expects a non-null bean carrying orderDetails and files.
            orderInfo = (AdvertisingOrderInfoBean) intent.getSerializableExtra("bean");
            tvTitle.setText(R.string.order_motify);
            tvMediaCount.setText(String.valueOf(orderInfo.orderDetails.size()));
            tvPrice.setText(AppUtils.formatDecimal(String.valueOf(orderInfo.submit_sum)));

            // Copies each order detail into a new shopping item so submitOrder can serialize
            // edit-mode media the same way as newly picked media; nick_name fills all three name
            // fields.
            for (int i = 0; i < orderInfo.orderDetails.size(); i++) {
                AdvertisingShoppingItemBean bean = new AdvertisingShoppingItemBean();
                bean.mediaPrice.source.nick_name = orderInfo.orderDetails.get(i).nick_name;
                bean.mediaPrice.source.name = orderInfo.orderDetails.get(i).nick_name;
                bean.mediaPrice.source.media_name = orderInfo.orderDetails.get(i).nick_name;
                bean.mediaPrice.price_id = orderInfo.orderDetails.get(i).price_id;
                bean.mediaPrice.price_type = orderInfo.orderDetails.get(i).price_type;
                bean.mediaPrice.price_status = orderInfo.orderDetails.get(i).price_status;
                bean.mediaPrice.priceDesc = orderInfo.orderDetails.get(i).priceDesc;
                bean.mediaPrice.mediaTypeName = orderInfo.orderDetails.get(i).mediaTypeName;
                bean.mediaPrice.priceTypeName = orderInfo.orderDetails.get(i).priceTypeName;
                bean.mediaPrice.price = orderInfo.orderDetails.get(i).price;
                bean.mediaPrice.media_type = orderInfo.orderDetails.get(i).media_type;
                selectedItems.add(bean);
            }
            etArticleTitle.setText(orderInfo.title);
            etArticleSourceLink.setText(orderInfo.url);
            String executeTime = orderInfo.execute_date;
            if (!TextUtils.isEmpty(executeTime)) {
                // Keeps only the text before the first space, dropping a time-of-day part, so the
                // field matches the date-only format the date picker writes.
                if (executeTime.contains(" ")) {
                    executeTime = executeTime.substring(0, executeTime.indexOf(" "));
                }
            }
            tvExecuteTime.setText(executeTime);
            executeCond = String.valueOf(orderInfo.execute_cond);
            // execute_cond is 1-based and must lie between 1 and the array length; a value of 3
            // shows completionPeriods[2].
            tvCompletionPeriod.setText(completionPeriods[orderInfo.execute_cond - 1]);
            etRemark.setText(orderInfo.remark);
            procType = String.valueOf(orderInfo.proc_type);
            tvPublishFailHandleType.setText(publishFailHandleTypes[orderInfo.proc_type - 1]);

            // Attach type 1 is voice, 2 image, 4 video, and every other type is treated as a
            // document. Existing attachments carry only their ids; images get a null bitmap and
            // files and videos a File built from a fixed path, so none of them can be streamed,
            // and attachFiles skips them because their ids are in the id lists.
            List<AttachFileBean> attachFiles = orderInfo.files;
            if (attachFiles.size() != 0) {

                for (int i = 0; i < attachFiles.size(); i++) {

                    AttachFileBean bean = attachFiles.get(i);
                    if (bean.getAttach_type() == 1) { // 音频
                        voices.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
                        voiceAttachIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 2) { // 图片
                        bitmaps.add(new UploadBitmapBean(bean.getAttach_id(), null));
                        bitmapAttachIds.add(bean.getAttach_id());
                    } else if (bean.getAttach_type() == 4) { // 视频
                        movies.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));
                        movieAttachIds.add(bean.getAttach_id());
                    } else { // 文件
                        files.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File("http")));
                        fileAttachIds.add(bean.getAttach_id());
                    }
                }

                // The lists are stored on the application object only when the order has
                // attachments; onActivityResult reads them back from there after the attachment
                // picker returns.
                app.setPendingBitmaps(bitmaps);
                app.setUploadFiles(files);
                app.setUploadVoices(voices);
                app.setPendingFiles(movies);
            }

            // The label reads "chosen" when any of the four lists holds an entry, and is blank
            // otherwise.
            if (bitmaps.size() == 0 && voices.size() == 0 && files.size() == 0 && movies.size() == 0) {
                tvFile.setText("");
            } else {
                tvFile.setText(R.string.choiced);
            }
        } else {
            // In create mode the media row is disabled, so tapping it does not reach onViewClicked
            // and the media picker cannot be opened.
            llMedias.setEnabled(false);
            tvPrice.setCompoundDrawables(null, null, null, null);

            tvTitle.setText(R.string.goods_shopping_add_send_title);
            tvMediaCount.setText(String.valueOf(selectedItems.size()));
            tvPrice.setText(getIntent().getStringExtra("price"));
            // Create-mode defaults: completion code 2, matching completionPeriods[1], and failure
            // handling code 1, matching publishFailHandleTypes[0].
            executeCond = "2";
            tvCompletionPeriod.setText(completionPeriods[1]);
            procType = "1";
            tvPublishFailHandleType.setText(publishFailHandleTypes[0]);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the temporary files the picker created before the list holding their paths is
        // cleared below.
        FileUtils.deleteFiles(tempFilePaths);     // 删除临时文件

        // Drops each bitmap reference before the list is cleared, so the images are no longer held
        // once the shared lists are emptied.
        for (UploadBitmapBean bean : app.getPendingBitmaps()) {
            bean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();

        ImageLoader.getInstance().clearMemoryCache();

        // selectedItems is static and outlives this screen, so it is emptied here to stop media
        // from carrying over into the next order.
        selectedItems.clear();
        super.onDestroy();
    }

    /**
     * 封装附件文件
     *
     * @param params 请求参数
     */
    private void attachFiles(RequestParams params) {

        // An image whose id is in bitmapAttachIds already exists on the server: it is not
        // uploaded, and its id is taken out of the list so the id does not end up in del_fids. New
        // bitmaps are compressed to JPEG at quality 80 under the key "bitmapdocument" plus the
        // list index, named after the current time in milliseconds; entries with a null bitmap are
        // skipped.
        for (int i = 0; i < bitmaps.size(); i++) { // 所有图片
            UploadBitmapBean bean = bitmaps.get(i);
            if (!bitmapAttachIds.contains(bean.getId())) {
                Bitmap mBitmap = bean.getBitmap();
                if (mBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    // The index counts existing images too, so keys can skip numbers: with one
                    // existing image at 0 and a new one at 1, the only key sent is
                    // "bitmapdocument1".
                    params.put("bitmapdocument" + i, new ByteArrayInputStream(baos.toByteArray()), System.currentTimeMillis() + ".jpg");
                }
            } else {
                bitmapAttachIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < files.size(); i++) { // 所有文件
            UploadFileBean bean = files.get(i);
            if (!fileAttachIds.contains(bean.getId())) {
                // If the file cannot be opened, the stack trace is printed and only that file is
                // left out; the request still goes ahead without it.
                try {
                    File f = bean.getFile();
                    FileInputStream is = new FileInputStream(f);
                    params.put("filedocument" + i, is, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileAttachIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < movies.size(); i++) { // 所有视频
            UploadFileBean bean = movies.get(i);
            if (!movieAttachIds.contains(bean.getId())) {
                try {
                    File f = bean.getFile();
                    FileInputStream is = new FileInputStream(f);
                    params.put("moviedocument" + i, is, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                movieAttachIds.remove(bean.getId());
            }
        }
        for (int i = 0; i < voices.size(); i++) { // 所有语音
            UploadVoiceBean bean = voices.get(i);
            if (!voiceAttachIds.contains(bean.getId())) {
                try {
                    // For a new recording the id is its local path, so the file is opened from the
                    // id itself.
                    File f = new File(bean.getId()); // id就是语音文件的路径
                    FileInputStream is = new FileInputStream(f);
                    params.put("voicedocument" + i, is, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                voiceAttachIds.remove(bean.getId());
            }
        }
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.advertising_shopping_order_add_ll_medias, R.id.advertising_shopping_order_add_tv_execute_time, R.id.advertising_shopping_order_add_tv_completion_period, R.id.advertising_shopping_order_add_tv_file, R.id.advertising_shopping_order_add_tv_publish_fail_handle_type})
    public void onViewClicked(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button: // 右侧按钮
                validateAndSubmit();
                break;
            case R.id.advertising_shopping_order_add_ll_medias: // 媒体
                // Hands the current selection to the picker's static list before it opens; on
                // return, onActivityResult reads the count from selectedItems.
                SelectAdvertisingShoppingActivity.mediaList.addAll(selectedItems);
                startActivityForResult(new Intent(mContext, SelectAdvertisingShoppingActivity.class), requestCodeMedia);
                break;
            case R.id.advertising_shopping_order_add_tv_execute_time: // 预计执行时间
                // The picker opens on the current time and writes the chosen day into the field in
                // AppUtils.formatDate form.
                YmdPickerDialog ymdPickerDialog = new YmdPickerDialog(mContext, System.currentTimeMillis());
                ymdPickerDialog.setDateSetListener((view2, timeInMills) -> tvExecuteTime.setText(AppUtils.formatDate(timeInMills)));
                ymdPickerDialog.show();
                break;
            case R.id.advertising_shopping_order_add_tv_completion_period: // 完成周期
                // A bottom dialog with four rows; each row saves its 1-based code in executeCond,
                // shows the matching label and closes the dialog.
                final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.dialog_advertising_order_add_chooseing);
                dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(true);
                TextView dialogTitle = dialog.findViewById(R.id.dialog_advertising_shopping_order_add_title);
                TextView tv1 = dialog.findViewById(R.id.dialog_advertising_shopping_order_add_tv1);
                TextView tv2 = dialog.findViewById(R.id.dialog_advertising_shopping_order_add_tv2);
                TextView tv3 = dialog.findViewById(R.id.dialog_advertising_shopping_order_add_tv3);
                TextView tv4 = dialog.findViewById(R.id.dialog_advertising_shopping_order_add_tv4);
                dialogTitle.setText(R.string.advertising_shopping_order_add_completion_period);
                tv1.setText(completionPeriods[0]);
                tv2.setText(completionPeriods[1]);
                tv3.setText(completionPeriods[2]);
                tv4.setText(completionPeriods[3]);
                tv1.setOnClickListener(v2 -> {
                    dialog.cancel();
                    executeCond = "1";
                    tvCompletionPeriod.setText(completionPeriods[0]);
                });
                tv2.setOnClickListener(v2 -> {
                    dialog.cancel();
                    executeCond = "2";
                    tvCompletionPeriod.setText(completionPeriods[1]);
                });
                tv3.setOnClickListener(v2 -> {
                    dialog.cancel();
                    executeCond = "3";
                    tvCompletionPeriod.setText(completionPeriods[2]);
                });
                tv4.setOnClickListener(v2 -> {
                    dialog.cancel();
                    executeCond = "4";
                    tvCompletionPeriod.setText(completionPeriods[3]);
                });
                dialog.show();
                break;
            case R.id.advertising_shopping_order_add_tv_file: // 附件
                intent = new Intent(mContext, SelectFileActivity.class);
                // Passes flag 1 so the picker knows which screen opened it; the choices come back
                // through the application object's lists, not the returned Intent.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, requestCodeFile);
                break;
            case R.id.advertising_shopping_order_add_tv_publish_fail_handle_type: // 发表失败处理方式
                // Uses the same four-row dialog layout, but the fourth row is hidden because only
                // three failure handling choices exist; codes 1 to 3 are set the same way as
                // above.
                final Dialog dialog2 = new Dialog(mContext, R.style.MyDialogStyleBottom);
                dialog2.setContentView(R.layout.dialog_advertising_order_add_chooseing);
                dialog2.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.WRAP_CONTENT);
                dialog2.setCanceledOnTouchOutside(true);
                TextView dialogTitle2 = dialog2.findViewById(R.id.dialog_advertising_shopping_order_add_title);
                TextView tv5 = dialog2.findViewById(R.id.dialog_advertising_shopping_order_add_tv1);
                TextView tv6 = dialog2.findViewById(R.id.dialog_advertising_shopping_order_add_tv2);
                TextView tv7 = dialog2.findViewById(R.id.dialog_advertising_shopping_order_add_tv3);
                TextView tv8 = dialog2.findViewById(R.id.dialog_advertising_shopping_order_add_tv4);
                tv8.setVisibility(View.GONE);
                dialogTitle2.setText(R.string.advertising_shopping_order_add_publish_fail_handle_type);
                tv5.setText(publishFailHandleTypes[0]);
                tv6.setText(publishFailHandleTypes[1]);
                tv7.setText(publishFailHandleTypes[2]);
                tv5.setOnClickListener(v2 -> {
                    dialog2.cancel();
                    procType = "1";
                    tvPublishFailHandleType.setText(publishFailHandleTypes[0]);
                });
                tv6.setOnClickListener(v2 -> {
                    dialog2.cancel();
                    procType = "2";
                    tvPublishFailHandleType.setText(publishFailHandleTypes[1]);
                });
                tv7.setOnClickListener(v2 -> {
                    dialog2.cancel();
                    procType = "3";
                    tvPublishFailHandleType.setText(publishFailHandleTypes[2]);
                });
                dialog2.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent, such as from a cancelled picker, falls to the superclass and leaves
        // every list and label unchanged.
        if (requestCode == requestCodeFile && data != null) {
            // Points the fields at the application object's lists. The id lists are left
            // unchanged, so any existing attachment removed in the picker keeps its id there, and
            // it later goes into del_fids.
            bitmaps = app.getPendingBitmaps();
            tempFilePaths = app.getUploadPaths();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();

            if (bitmaps.size() == 0 && voices.size() == 0 && files.size() == 0 && movies.size() == 0) {
                tvFile.setText("");
            } else {
                tvFile.setText(R.string.choiced);
            }
        } else if (requestCode == requestCodeMedia && data != null) {
            tvMediaCount.setText(String.valueOf(selectedItems.size()));
            // The total price is taken as the display string the media picker returns.
            tvPrice.setText(data.getStringExtra("price"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 提交数据
     */
    private void submitOrder() {

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            AppUtils.showDialog(mProgressDialog, this);
            RequestParams params = new RequestParams();
            // Copies of the id lists are taken because attachFiles removes ids from them while
            // deciding what to upload; restoring them after del_fids is built means a second
            // submit, such as after a failed request, starts from the full set of server ids
            // again.
            List<String> originalBitmapAttachIds = new ArrayList<>(bitmapAttachIds);
            List<String> originalVoiceAttachIds = new ArrayList<>(voiceAttachIds);
            List<String> originalFileAttachIds = new ArrayList<>(fileAttachIds);
            List<String> originalMovieAttachIds = new ArrayList<>(movieAttachIds);
            // Must run before getDeletedFileIds, which relies on the id lists having been pruned
            // to the removed attachments only.
            attachFiles(params);

            String action;
            if (flag == 1) {
                action = ApiUrls.siteBaseUrl + ApiUrls.mediaOrderUpdateUrl;
                params.put("order_id", orderInfo.order_id);
                params.put("del_fids", getDeletedFileIds());
                bitmapAttachIds = originalBitmapAttachIds;
                voiceAttachIds = originalVoiceAttachIds;
                fileAttachIds = originalFileAttachIds;
                movieAttachIds = originalMovieAttachIds;
            } else {
                action = ApiUrls.siteBaseUrl + ApiUrls.mediaOrderAddUrl;
            }
            params.put("title", etArticleTitle.getText().toString().trim());
            params.put("url", etArticleSourceLink.getText().toString().trim());
            params.put("execute_date", tvExecuteTime.getText().toString());
            params.put("execute_cond", executeCond);
            params.put("remark", etRemark.getText().toString().trim());
            params.put("proc_type", procType);
            // order_sum is the text shown in tvPrice, taken exactly as displayed.
            params.put("order_sum", tvPrice.getText().toString());
            // 媒体集合
            JSONArray orderDetails = new JSONArray();
            // Each selected media is sent as an object with price_id, price, price_status and
            // price_type; the whole array goes as a JSON string under detail_objs.
            for (int i = 0; i < selectedItems.size(); i++) {
                try {
                    AdvertisingShoppingItemBean bean = selectedItems.get(i);
                    JSONObject jsonUpBean = new JSONObject();
                    jsonUpBean.put("price_id", bean.mediaPrice.price_id);
                    jsonUpBean.put("price", bean.mediaPrice.price);
                    jsonUpBean.put("price_status", bean.mediaPrice.price_status);
                    jsonUpBean.put("price_type", bean.mediaPrice.price_type);
                    orderDetails.put(jsonUpBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("detail_objs", orderDetails.toString());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly after
            // it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved in the persistent store are formatted into the header value passed
            // with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();    // 创建请求cookie
            mAsyncHttpClient.post(
                    null,
                    action,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onFinish() {
                            // Runs after success or failure: the progress dialog is dismissed and
                            // any remaining requests tied to this context are cancelled.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On HTTP 200 the server's message is always shown; the screen only
                            // changes when the result field says the call succeeded.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    if (flag == 1) {
                                        // Edit mode returns result code 11 with "ispost" true so
                                        // the caller can tell the order was saved.
                                        Intent intent = new Intent();
                                        intent.putExtra("ispost", true);
                                        setResult(11, intent);
                                    } else {
                                        // Create mode opens AdvertisingActivity with flag 2, then
                                        // finishes each tracked activity whose component matches
                                        // the shopping screen, as well as its static instance, so
                                        // going back does not land on the shopping cart.
                                        Intent intent = new Intent(mContext, AdvertisingActivity.class);
                                        intent.putExtra("flag", 2);
                                        mContext.startActivity(intent);

                                        if (AdvertisingShoppingActivity.instance != null) {
                                            List<Activity> activities = ((IDaoweiApplication) getApplication()).getActivities();
                                            for (int i = 0; i < activities.size(); i++) {
                                                if (AdvertisingShoppingActivity.instance.getComponentName().equals(activities.get(i).getComponentName())) {
                                                    activities.get(i).finish();
                                                }
                                            }
                                            AdvertisingShoppingActivity.instance.finish();
                                        }
                                    }
                                    finish();
                                }
                            } else {
                                // Any other status code only shows a generic failure toast, and
                                // the screen stays open.
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 拼接删除文件的id
     *
     * @return ids
     */
    public String getDeletedFileIds() {

        // Joins the ids left after attachFiles in the order images, voices, files, videos, each
        // followed by a comma; the last comma is then cut off. Ids "a" and "b" build "a,b," and
        // return "a,b"; with no ids the result is an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bitmapAttachIds.size(); i++) {
            String str = bitmapAttachIds.get(i);
            sb.append(str).append(",");
        }
        for (int i = 0; i < voiceAttachIds.size(); i++) {
            String str = voiceAttachIds.get(i);
            sb.append(str).append(",");
        }
        for (int i = 0; i < fileAttachIds.size(); i++) {
            String str = fileAttachIds.get(i);
            sb.append(str).append(",");
        }
        for (int i = 0; i < movieAttachIds.size(); i++) {
            String str = movieAttachIds.get(i);
            sb.append(str).append(",");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.substring(0, sb.lastIndexOf(","));
        }
        return "";
    }

    /**
     * 校验信息，并提交数据
     */
    private void validateAndSubmit() {
        // Only the trimmed title and the execution date are required; the remaining fields fall
        // back to whatever they currently hold.
        if (TextUtils.isEmpty(etArticleTitle.getText().toString().trim())) {          // 文章标题
            ToastCompat.makeToast(mContext, R.string.advertising_shopping_order_add_article_hint, Toast.LENGTH_SHORT).show();
            etArticleTitle.requestFocus();
            return;
        }
        // The date field is never prefilled in create mode, so a new order cannot be sent until a
        // date is picked.
        if (TextUtils.isEmpty(tvExecuteTime.getText().toString())) {                  // 预计执行时间
            ToastCompat.makeToast(mContext, R.string.advertising_shopping_order_add_execute_time_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        submitOrder();
    }
}
