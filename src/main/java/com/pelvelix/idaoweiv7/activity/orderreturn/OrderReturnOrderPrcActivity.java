/*
 * Screen where a user records how a return order was handled, with optional attachments and a
 * store, and posts it to the server. initData reads the return id from the launching intent, and
 * one click handler validates the memo and submits, toggles the done state, or opens the store or
 * attachment picker for a result. The attachment picker hands back its selections through list
 * getters on the application object, which onActivityResult copies into this screen's fields.
 * submitResult sends those attachments and the form fields as one request, and on an ok reply
 * returns to the caller with an "ispost" flag. onDestroy deletes the photo temp files and empties
 * the application's lists, so they are shared state between this screen and the picker.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.orderhandle.SelectStoreListActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.service.TrackUploadService;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 退货单处理
 */
public class OrderReturnOrderPrcActivity extends BaseActivity
{
    @BindView(R.id.include_topbar_tv_back)
    TextView          tvBack;        // 返回
    @BindView(R.id.include_topbar_tv_title)
    TextView          tvTitle;       // 标题
    @BindView(R.id.include_topbar_tv_right_button)
    TextView          tvRightButton; // 确定
    @BindView(R.id.order_return_order_prc_cb_done)
    CheckBox          cbDone;        // 是否处理完成
    @BindView(R.id.order_return_order_prc_et_result)
    EditText          etResult;      // 处理结果
    @BindView(R.id.order_return_order_prc_tv_store)
    TextView          tvStore;       // 门店
    @BindView(R.id.order_return_order_prc_ll_store)
    LinearLayout      llStore;       // 门店点击
    @BindView(R.id.order_return_order_prc_ll)
    LinearLayout      ll;            // 处理完成之后的layout
    @BindView(R.id.order_return_order_prc_tv_file)
    TextView          tvFile;        // 附件个数显示

    /**
     * Application object whose list getters carry the attachment picker's selections into this
     * screen; those lists are emptied again in onDestroy.
     */
    private IDaoweiApplication app;

    /**
     * Request codes that let onActivityResult tell the attachment picker's result apart from the
     * store picker's.
     */
    private final int fileRequestCode  = 11;
    private final int storeRequestCode = 12;

    /**
     * These lists start empty so the summary shows zero counts before any attachment is chosen;
     * after the attachment picker returns they hold whatever the application getters return.
     */
    private List<UploadBitmapBean>  pictures  = new ArrayList<>(); // 照片
    /**
     * Paths of photos taken for this screen; these files are deleted from disk in onDestroy.
     */
    private List<String>            tempPaths = new ArrayList<>(); // 拍摄照片保存地址
    private List<UploadFileBean>    files     = new ArrayList<>(); // 文件
    private List<UploadFileBean>    movies    = new ArrayList<>(); // 视频
    private List<UploadVoiceBean>   voices    = new ArrayList<>(); // 音频

    /**
     * Sent unchanged as back_id; it is null if the launcher passed no "back_id" extra.
     */
    private String backId;  // 退货单ID
    /**
     * Empty after the done state is switched off; it is only sent when done is checked and the id
     * is non-empty.
     */
    private String storeId; // 门店ID

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_return_order_prc;
    }

    @Override
    protected void initView()
    {
        ButterKnife.bind(this); //动态注入view

        // 设置沉浸模式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        app = (IDaoweiApplication) getApplication();

        tvTitle.setText(R.string.order_return_order_prc_title);
        tvRightButton.setText(R.string.confirm);
        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        // Summary text of the form count plus label for each type, joined by full-width commas in
        // the order pictures, voices, movies, files; onActivityResult rebuilds it in the same
        // order.
        tvFile.setText(pictures.size() + context.getString(R.string.upload_pic_count)
                + "，" + voices.size() + context.getString(R.string.upload_voice_count)
                + "，" + movies.size() + context.getString(R.string.upload_movie_count)
                + "，" + files.size() + context.getString(R.string.upload_file_count));
        // Starts checked, so the default submission uses handle_type "1" and the store row stays
        // enabled.
        cbDone.setChecked(true);
    }

    @Override
    protected void initData()
    {
        backId = getIntent().getStringExtra("back_id");
    }
    /**
     * One handler for all five clickable views; the binding class routes each view's click here.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button, R.id.order_return_order_prc_ll_store,
            R.id.order_return_order_prc_ll_done, R.id.order_return_order_prc_ll_file})
    public void onViewClicked(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.include_topbar_tv_back://返回
                finish();
                break;
            case R.id.include_topbar_tv_right_button://确认
                // The text is trimmed, so a memo of only spaces counts as empty and the hint toast
                // is shown instead of submitting.
                String result = etResult.getText().toString().trim();
                if (TextUtils.isEmpty(result))
                {
                    ToastCompat.makeToast(context, R.string.order_return_order_prc_result_hint, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    submitResult(result);
                }
                break;
            case R.id.order_return_order_prc_ll_store://门店
                intent = new Intent(context, SelectStoreListActivity.class);
                intent.putExtra("flag", 3);
                startActivityForResult(intent, storeRequestCode);
                break;
            case R.id.order_return_order_prc_ll_done://处理状态
                // The row click flips the checkbox itself; switching it off also hides the done
                // section, clears the chosen store and disables the store row, so a not-done
                // submission never carries store_id.
                if (cbDone.isChecked()) // 未完成
                {
                    cbDone.setChecked(false);
                    ll.setVisibility(View.GONE);
                    storeId = "";
                    tvStore.setText(storeId);
                    llStore.setEnabled(false);
                }
                else
                {
                    // Switching back on re-enables the store row, but the store stays empty until
                    // one is picked again.
                    cbDone.setChecked(true);
                    ll.setVisibility(View.VISIBLE);
                    llStore.setEnabled(true);
                }
                break;
            case R.id.order_return_order_prc_ll_file://附件
                intent = new Intent(context, SelectFileActivity.class);
                intent.putExtra("flag", 20);
                startActivityForResult(intent, fileRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A picker that returns no intent fails the null check and falls through to the base
        // class.
        if (requestCode == fileRequestCode && data != null) // 附件返回数据data
        {
            // 图片
            pictures = app.getPendingBitmaps();
            tempPaths = app.getUploadPaths();

            // 文件、音频、视频
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();

            tvFile.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
                    + voices.size() + context.getString(R.string.upload_voice_count) + "，"
                    + movies.size() + context.getString(R.string.upload_movie_count) + "，"
                    + files.size() + context.getString(R.string.upload_file_count));
        }
        else if (requestCode == storeRequestCode && data != null) // 门店返回
        {
            // If "sid" is absent this becomes null, and submitResult then skips store_id because
            // TextUtils.isEmpty treats null as empty.
            storeId = data.getStringExtra("sid");
            tvStore.setText(data.getStringExtra("sname"));
        }
        else
        {
            // Any other request code, or a picker result with no intent, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        // 清除拍照保存的图片
        FileUtils.deleteFiles(tempPaths);
        // Drops each compressed bitmap reference, then empties every shared list so the next
        // screen using the application starts without leftover attachments.
        for (UploadBitmapBean uploadBitmapBean : app.getPendingBitmaps())
        {
            // 手动释放压缩图
            uploadBitmapBean.setBitmap(null);
        }
        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();
        // Also frees the Universal Image Loader memory cache.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * 添加文件参数
     * */
    public void attachUploadFiles(RequestParams params)
    {
        // 图片
        for (int i = 0; i < pictures.size(); i++)
        {
            // A photo whose bitmap is null is skipped while the index still advances, so keys can
            // have gaps such as bitmapdocument0 and bitmapdocument2.
            Bitmap compressImg = pictures.get(i).getBitmap();
            if (compressImg != null)
            {
                ByteArrayOutputStream bosBitmap = new ByteArrayOutputStream();
                // Re-encodes each bitmap as JPEG at quality 80 into memory; its file name is the
                // current time in milliseconds.
                compressImg.compress(Bitmap.CompressFormat.JPEG, 80, bosBitmap);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bosBitmap.toByteArray());
                params.put("bitmapdocument" + i, inputStream, System.currentTimeMillis() + ".jpg");
            }
        }

        // 文件
        for (int i = 0; i < files.size(); i++)
        {
            UploadFileBean uploadFileBean = files.get(i);
            // A file that cannot be opened is logged and skipped, and the remaining files are
            // still attached; each type numbers its keys from 0, so the first file is
            // filedocument0.
            try
            {
                File file = uploadFileBean.getFile();
                FileInputStream fis = new FileInputStream(file);
                params.put("filedocument" + i, fis, file.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // 视频
        for (int i = 0; i < movies.size(); i++)
        {
            UploadFileBean uploadFileBean = movies.get(i);
            try
            {
                File file = uploadFileBean.getFile();
                FileInputStream fis = new FileInputStream(file);
                params.put("moviedocument" + i, fis, file.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // 音频
        for (int i = 0; i < voices.size(); i++)
        {
            UploadVoiceBean uploadVoiceBean = voices.get(i);
            try
            {
                // The voice bean's getId value is used as the path of the audio file.
                File voice = new File(uploadVoiceBean.getId());
                FileInputStream fis = new FileInputStream(voice);
                params.put("voicedocument" + i, fis, voice.getName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 提交处理结果
     * @param result 处理结果
     * */
    private void submitResult(String result)
    {
        // Without a network only a toast is shown and nothing is sent.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            AppUtils.showDialog(mProgressDialog, this);
            // 启动轨迹上传服务
            Intent intent = new Intent(context, TrackUploadService.class);
            intent.putExtra("pointtype", 105);
            startService(intent);
            // 设置参数
            RequestParams params = new RequestParams();
            // Attachments go into the params first, then the form fields.
            attachUploadFiles(params);
            params.put("back_id", backId);
            params.put("memo", result);
            // handle_type is "1" for done and "0" for not done; store_id is only added in the done
            // case.
            if (cbDone.isChecked())
            {
                params.put("handle_type", "1");
                if (!TextUtils.isEmpty(storeId))
                {
                    params.put("store_id", storeId);
                }
            }
            else
            {
                params.put("handle_type", "0");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // cookie
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.handleBackUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context)
            {
                @Override
                public void onFinish()
                {
                    // Runs after success or failure, closing the progress dialog and cancelling
                    // any requests still open for this context.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        // The server's message is shown for every 200 reply; only an ok result
                        // closes the screen with result code 11 and ispost set to true.
                        String result = JsonDataParser.getMessage(response);
                        ToastCompat.makeToast(context, result, Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response))
                        {
                            // 返回处理退货页面
                            Intent intent = new Intent();
                            intent.putExtra("ispost", true);
                            setResult(11, intent);
                            finish();
                        }
                    }
                    else
                    {
                        // A non-200 status shows the generic failure toast and leaves the screen
                        // open so the user can retry.
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
