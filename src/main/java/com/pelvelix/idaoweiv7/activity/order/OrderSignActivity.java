/*
 * Lets the user sign for one shipment of an order: it shows the chosen receiver, a remark and
 * counts of attached pictures, voices, videos and files, then posts them as a multipart form to
 * the sign endpoint. initData fills the four attachment lists from the shipment's existing
 * attachments and copies each id into a matching delete-id list. This activity and the attachment
 * selector it opens exchange those lists through the application object. On submit, addUploadFiles
 * uploads items that are not in the delete lists and strikes kept items from them, so
 * joinDeleteIds sends only the ids of attachments the user removed. onDestroy clears the shared
 * lists and deletes the cached bitmap paths.
 */
package com.pelvelix.idaoweiv7.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelvelix.idaoweiv7.activity.customer.ContactItemBean;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 函数：订单发货签收页面
 */
public class OrderSignActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleView;// 标题栏标题
    private TextView backView;// 标题栏返回按钮
    private TextView rightButton;// 标题栏确定按钮

    private LinearLayout receivingLayout;// 收货人选择区域
    private LinearLayout fileLayout;// 附件选择区域
    private TextView receivingText;// 收货人选择
    private TextView fileCountText;// 附件数量

    private EditText remarkEdit;// 备注编辑框

    private IDaoweiApplication app;
    /**
     * Read from the "flag" extra; 1 makes back finish without a result, any other value goes
     * through goBack, which returns a result to the caller.
     */
    private int sourceFlag;// 来源标记
    /**
     * Must be present in the intent: initData and submitSign dereference it without a null check.
     */
    private OrderSendBean sendBean;// 一条发货信息的详细信息
    private String customerId;// 客户ID
    /**
     * Sent as "signer"; set from the contact bean extra, then from the shipment's own signer, and
     * later from the contact picker's result.
     */
    private String signerId;// 收货人ID
    /**
     * Type 5 hides the receiver area and leaves "signer" out of the request, and validation then
     * asks for a remark or any attachment instead of a receiver.
     */
    private int orderType;// 订单类型

    // 返回码
    private final int fileRequestCode = 11;
    /**
     * Request code for the contact picker; fileRequestCode (11) above is both the attachment
     * selector's request code and the result code goBack sets.
     */
    private final int contactRequestCode = 12;
    private ImageView line1View;
    private ImageView line2View;

    // 要添加至请求参数里的文件列表
    private List<UploadBitmapBean> pictures = new ArrayList<UploadBitmapBean>();
    /**
     * Filled from app.getUploadPaths after the selector returns; onDestroy deletes these files.
     */
    private List<String> bitmapCachePaths = new ArrayList<String>();
    private List<UploadFileBean> files = new ArrayList<UploadFileBean>();
    private List<UploadFileBean> movies = new ArrayList<UploadFileBean>();
    private List<UploadVoiceBean> voices = new ArrayList<UploadVoiceBean>();

    // 要删除的文件列表
    private List<String> pictureDeleteIds = new ArrayList<String>();
    /**
     * Each delete list starts with the ids of the shipment's existing attachments. An id still
     * left after addUploadFiles belongs to an attachment no longer in its list, and joinDeleteIds
     * sends it in "delfids".
     */
    private List<String> voiceDeleteIds = new ArrayList<String>();
    private List<String> fileDeleteIds = new ArrayList<String>();
    private List<String> movieDeleteIds = new ArrayList<String>();

    private ContactItemBean contactBean;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_order_sign;
    }

    @Override
    protected void initView()
    {
        // 实例化状态条
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setTintVisible(true);
        // 设置状态栏颜色
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Keeps the application object, whose shared lists carry attachments to and from the
        // selector.
        app = (IDaoweiApplication) getApplication();

        titleView = (TextView) findViewById(R.id.include_topbar_tv_title);
        backView = (TextView) findViewById(R.id.include_topbar_tv_back);
        rightButton = (TextView) findViewById(R.id.include_topbar_tv_right_button);
        receivingLayout = (LinearLayout) findViewById(R.id.order_sign_ll_receiving);
        fileLayout = (LinearLayout) findViewById(R.id.order_sign_ll_file);
        receivingText = (TextView) findViewById(R.id.order_sign_tv_receiving);
        fileCountText = (TextView) findViewById(R.id.order_sign_tv_file);
        remarkEdit = (EditText) findViewById(R.id.order_sign_et_remark);
        line1View = (ImageView) findViewById(R.id.order_sign_iv_line1);
        line2View = (ImageView) findViewById(R.id.order_sign_iv_line2);

        // 设置标题
        titleView.setText(R.string.order_sign_title);
        rightButton.setText(R.string.confirm);
        backView.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Each listener wraps this activity, so every click ends up in onClick below.
        backView.setOnClickListener(new ActivityClickListener(OrderSignActivity.this));
        rightButton.setOnClickListener(new ActivityClickListener(OrderSignActivity.this));
        receivingLayout.setOnClickListener(new ActivityClickListener(OrderSignActivity.this));
        fileLayout.setOnClickListener(new ActivityClickListener(OrderSignActivity.this));

    }

    @Override
    protected void initData()
    {
        Intent intent = getIntent();
        // Missing extras default to 0 for flag and order type.
        sourceFlag = intent.getIntExtra("flag", 0);
        sendBean = (OrderSendBean) intent.getSerializableExtra("sendbean");
        customerId = intent.getStringExtra("cid");
        orderType = intent.getIntExtra("otype", 0);

        if (orderType == 5)
        {
            line1View.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
            receivingLayout.setVisibility(View.GONE);
        }
        else
        {
            // The contact bean extra is optional; without it and without a shipment signer, the
            // receiver stays empty.
            if (intent.getSerializableExtra("bean") != null)
            {
                contactBean = (ContactItemBean) intent.getSerializableExtra("bean");
            }
            if (contactBean != null)
            {
                receivingText.setText(contactBean.name);
                signerId = contactBean.connect_id;
            }
            // The shipment's signer overrides the contact bean unless it is empty or "0".
            if (!TextUtils.isEmpty(sendBean.signer) && !"0".equals(sendBean.signer))
            {
                receivingText.setText(sendBean.signerUser_name);
                signerId = sendBean.signer;
            }
        }

        if (!TextUtils.isEmpty(sendBean.sign_remark))
        {
            remarkEdit.setText(sendBean.sign_remark);
        }

        List<AttachFileBean> attachFiles = sendBean.files;

        if (attachFiles != null && attachFiles.size() != 0)
        {
            for (int i = 0; i < attachFiles.size(); i++)
            {
                AttachFileBean bean = attachFiles.get(i);

                // Attachment type 1 is a voice, 2 a picture, 4 a video, and every other type a
                // file; each id also goes into the delete list of its kind.
                if (bean.getAttach_type() == 1)
                {
                    voices.add(new UploadVoiceBean(bean.getAttach_id(), bean.getAudio_duration()));
                    voiceDeleteIds.add(bean.getAttach_id());

                }
                else if (bean.getAttach_type() == 2)
                {
                    pictures.add(new UploadBitmapBean(bean.getAttach_id(), null));
                    pictureDeleteIds.add(bean.getAttach_id());
                }
                else if (bean.getAttach_type() == 4)
                {
                    movies.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File(
                            "http")));
                    movieDeleteIds.add(bean.getAttach_id());
                }
                else
                {
                    files.add(new UploadFileBean(bean.getAttach_id(), bean.getFilename(), bean.getFilesize(), new File(
                            "http")));
                    fileDeleteIds.add(bean.getAttach_id());
                }
            }

            // Stores the lists on the application object; onActivityResult reads them back from
            // there and onDestroy clears them.
            app.setPendingBitmaps(pictures);
            app.setUploadFiles(files);
            app.setUploadVoices(voices);
            app.setPendingFiles(movies);

        }
        fileCountText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，" + voices.size()
                + context.getString(R.string.upload_voice_count) + "，" + movies.size()
                + context.getString(R.string.upload_movie_count)+ "，"
                + files.size() + context.getString(R.string.upload_file_count));
    }

    /**
     * 函数：确定按钮事件
     */
    private void submitSign()
    {
        // Without a connection nothing is sent and only a toast is shown.
        if (NetworkUtil.isNetworkConnected(context))
        {
            AppUtils.showDialog(mProgressDialog, this);
            // Starts the track upload service with a "pointtype" extra before the sign request is
            // sent.
            Intent trackIntent = new Intent(context, TrackUploadService.class);
            trackIntent.putExtra("pointtype", 78);
            startService(trackIntent);

            RequestParams params = new RequestParams();
            // Snapshots the delete lists because addUploadFiles removes kept ids from them;
            // restoring them afterwards lets a second submit, for example after a failed request,
            // start from the full lists again.
            List<String> originalPictureDeleteIds = new ArrayList<String>(pictureDeleteIds);
            List<String> originalVoiceDeleteIds = new ArrayList<String>(voiceDeleteIds);
            List<String> originalFileDeleteIds = new ArrayList<String>(fileDeleteIds);
            List<String> originalMovieDeleteIds = new ArrayList<String>(movieDeleteIds);
            addUploadFiles(params);
            // Must run after addUploadFiles: only then do the lists hold just the removed
            // attachments' ids.
            params.put("delfids", joinDeleteIds());
            pictureDeleteIds = originalPictureDeleteIds;
            voiceDeleteIds = originalVoiceDeleteIds;
            fileDeleteIds = originalFileDeleteIds;
            movieDeleteIds = originalMovieDeleteIds;
            params.put("oid", sendBean.send_id);

            if (orderType != 5)
            {
                // Not sent for type 5, whose receiver area is hidden.
                params.put("signer", signerId);
            }
            params.put("remark", remarkEdit.getText().toString().trim());
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the model id appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Stored cookies are formatted into a header value with a browser-compatible cookie
            // spec and passed along with the post.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.sendSignUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context)
                    {
                        @Override
                        public void onFinish()
                        {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Runs after success or failure; hides the progress dialog and cancels
                            // any other requests tied to this context.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject respnseObj)
                        {
                            // Any non-200 status shows a generic failure toast; a 200 shows the
                            // server's message.
                            if (statusCode == 200)
                            {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(respnseObj),
                                        Toast.LENGTH_SHORT).show();
                                // 如果成功了就finish此界面
                                if (JsonDataParser.isResultOk(respnseObj))
                                {
                                    // Closes the page only when the response marks the result as
                                    // OK; otherwise the user stays and may submit again.
                                    goBack();
                                }

                            }
                            else
                            {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, respnseObj);
                        }

                    });

        }
        else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 函数：返回操作,用于判断刷新父页面数据
     */
    private void goBack()
    {
        // The "ispost" flag in the result lets the caller know a sign was submitted.
        Intent intent = new Intent(context, OrderInfoActivity.class);
        intent.putExtra("ispost", true);
        // Uses result code 11 (fileRequestCode).
        setResult(fileRequestCode, intent);
        finish();
    }

    public String joinDeleteIds()
    {
        // Joins all four delete lists, pictures then voices then files then videos, each id
        // followed by a comma.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < pictureDeleteIds.size(); i++)
        {
            buffer.append(pictureDeleteIds.get(i)).append(",");
        }
        for (int i = 0; i < voiceDeleteIds.size(); i++)
        {
            buffer.append(voiceDeleteIds.get(i)).append(",");
        }
        for (int i = 0; i < fileDeleteIds.size(); i++)
        {
            buffer.append(fileDeleteIds.get(i)).append(",");
        }
        for (int i = 0; i < movieDeleteIds.size(); i++)
        {
            buffer.append(movieDeleteIds.get(i)).append(",");
        }
        // Drops the trailing comma: pictures ["a"] and files ["b"] give "a,b," and return "a,b";
        // all lists empty give "".
        return TextUtils.isEmpty(buffer.toString()) ? "" : buffer.substring(0, buffer.lastIndexOf(","));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Attachment selector returned data: replaces the local lists with the shared ones and
        // refreshes the count label, then returns early.
        if (requestCode == fileRequestCode && data != null)
        {
            pictures = app.getPendingBitmaps();
            bitmapCachePaths = app.getUploadPaths();
            files = app.getUploadFiles();
            voices = app.getUploadVoices();
            movies = app.getPendingFiles();

            fileCountText.setText(pictures.size() + context.getString(R.string.upload_pic_count) + "，"
                    + voices.size() + context.getString(R.string.upload_voice_count) + "，"
                    + movies.size() + context.getString(R.string.upload_movie_count)+ "，"
                    + files.size() + context.getString(R.string.upload_file_count));
            return;
        }

        // Contact picker result: takes the chosen id and name as the new receiver.
        if (requestCode == contactRequestCode && data != null)
        {
            signerId = data.getStringExtra("id");
            receivingText.setText(data.getStringExtra("name"));
        }
        else
        {
            // Other requests, or a selector result without data, go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 函数：添加文件
     */
    public void addUploadFiles(RequestParams params)
    {
        // 图片
        for (int i = 0; i < pictures.size(); i++)
        {
            // Items whose id is still in the delete list are existing attachments; they are kept
            // on the server, so the id is removed from the delete list instead of being uploaded.
            UploadBitmapBean bean = pictures.get(i);
            if (!pictureDeleteIds.contains(bean.getId()))
            {
                // New pictures carry their local path as id; a picture is attached only if that
                // file exists.
                File file = new File(bean.getId());
                if (file.exists())
                {
                    try
                    {
                        FileInputStream fis = new FileInputStream(file);
                        // The key suffix is the list index, so keys skip the positions of kept
                        // attachments, for example "bitmapdocument1" with no "bitmapdocument0".
                        params.put("bitmapdocument" + i, fis, file.getName());
                    }
                    catch (Exception e)
                    {
                        // A picture that cannot be opened is left out of the request and the loop
                        // goes on.
                        e.printStackTrace();
                    }
                }

            }
            else
            {
                pictureDeleteIds.remove(bean.getId());
            }
        }

        // 文件
        for (int i = 0; i < files.size(); i++)
        {
            UploadFileBean bean = files.get(i);
            // Same rule as for pictures, but files and videos are opened through their File object
            // rather than a path taken from the id.
            if (!fileDeleteIds.contains(bean.getId()))
            {
                try
                {
                    File file = bean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("filedocument" + i, fis, file.getName());
                }
                catch (Exception e)
                {
                    // A file that cannot be opened is left out and the remaining files are still
                    // added.
                    e.printStackTrace();
                }
            }
            else
            {
                fileDeleteIds.remove(bean.getId());
            }
        }

        // 视频
        for (int i = 0; i < movies.size(); i++)
        {
            UploadFileBean bean = movies.get(i);
            if (!movieDeleteIds.contains(bean.getId()))
            {
                try
                {
                    File file = bean.getFile();
                    FileInputStream fis = new FileInputStream(file);
                    params.put("moviedocument" + i, fis, file.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                movieDeleteIds.remove(bean.getId());
            }
        }

        // 音频
        for (int i = 0; i < voices.size(); i++)
        {
            UploadVoiceBean bean = voices.get(i);
            if (!voiceDeleteIds.contains(bean.getId()))
            {
                try
                {
                    // New voice recordings carry their local path as id.
                    File file = new File(bean.getId());
                    FileInputStream fis = new FileInputStream(file);
                    params.put("voicedocument" + i, fis, file.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                voiceDeleteIds.remove(bean.getId());
            }
        }
    }

    /**
     * 函数:物理返回键
     */
    @Override
    public void onBackPressed()
    {
        // Source 1 leaves without a result; other sources return through goBack so the caller may
        // refresh.
        if (sourceFlag == 1)
        {
            finish();
        }
        else
        {
            goBack();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:
                if (sourceFlag == 1)
                {
                    finish();
                }
                else
                {
                    goBack();
                }
                break;
            case R.id.include_topbar_tv_right_button:
                // 点击了确定按钮
                String remark = remarkEdit.getText().toString().trim();

                if (orderType != 5)
                {
                    // Outside type 5 the user must give a receiver or a remark before submitting.
                    if (TextUtils.isEmpty(signerId) && TextUtils.isEmpty(remark))
                    {
                        ToastCompat.makeToast(context, R.string.order_sign_notice, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        submitSign();
                    }
                }
                else
                {
                    // For type 5 a remark or at least one attachment of any kind is required.
                    if (TextUtils.isEmpty(remark) && pictures.size() == 0 && files.size() == 0 && voices.size() == 0 && movies.size() == 0)
                    {
                        ToastCompat.makeToast(context, R.string.order_sign_wechat_notice, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        submitSign();
                    }
                }

                break;
            case R.id.order_sign_ll_receiving:
                // 点击了收货人选择
                Intent intent = new Intent(context, SelectCustomerContactActivity.class);
                // The picker lists contacts of this customer; its id and name come back in
                // onActivityResult.
                intent.putExtra("customerid", customerId);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, contactRequestCode);
                break;
            case R.id.order_sign_ll_file:
                // 点击了附件选择
                Intent fintent = new Intent(context, SelectFileActivity.class);
                // The selector's choices come back through the application's shared lists, which
                // onActivityResult reads when data is returned.
                fintent.putExtra("flag", 20);
                fintent.putExtra("isLocation", true);
                startActivityForResult(fintent, fileRequestCode);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy()
    {
        // Deletes the cached bitmap files and drops bitmap references before the shared lists are
        // cleared, so the next page starts with empty lists.
        FileUtils.deleteFiles(bitmapCachePaths);
        List<UploadBitmapBean> beans = app.getPendingBitmaps();

        for (UploadBitmapBean bean : beans)
        {
            bean.setBitmap(null);
        }

        app.getPendingBitmaps().clear();
        app.getUploadPaths().clear();
        app.getUploadFiles().clear();
        app.getUploadVoices().clear();
        app.getPendingFiles().clear();

        // Also empties the image loader's memory cache.
        ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();
    }
}
