/*
 * Shows one competitor record, identified by the "oid" extra, and the uploads filed under it.
 * onCreate fires two POST requests. requestInfo parses infoBean and hands it to bindInfo, which
 * fills the header and sorts attachments into picture, voice, video and file lists. requestUploads
 * replaces uploadList and feeds it to the list adapter. The edit, upload and upload-detail screens
 * are started for a result, and onActivityResult either reloads from the server or patches one row
 * of uploadList in place. A long press on the description opens a context menu that copies the
 * text.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 竞争信息详情页面
 */
public class MarketCompleteInfoActivity extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Set to this in onCreate before any request or adapter is built, since every later call uses
     * it instead of the activity reference.
     */
    private Context context;
    private TextView backText;
    private TextView uploadText;
    private ImageView editImage;
    private TextView titleText;
    private TextView introText;
    private TextView createText;
    private TextView lastUpdateText;
    private TextView uploadCountText;
    private TextView uploadLineView;
    private MyListView uploadListView;
    private ScrollView scrollView;
    private LinearLayout filesLayout;
    private MyGridView picVoiceVideoGrid;
    private TextView fileLineView;
    private MyListView fileListView;
    private MarketUploadAdapter uploadAdapter;
    private AsyncHttpClient httpClient;
    private LoadingDialog progressDialog;
    /**
     * Null until requestInfo parses a response. The edit and upload views, whose clicks read this
     * bean, are made visible only in bindInfo, after it is assigned.
     */
    private MarketCompleteInfoBean infoBean;
    /**
     * Its indexes match the rows of uploadListView. requestUploads swaps in a new list, and the
     * detail screen sends a row position back that indexes into it.
     */
    private List<MarketTrend> uploadList = new ArrayList<MarketTrend>();
    /**
     * The four attachment buckets are cleared and refilled on every bindInfo call, so a reload
     * never duplicates entries.
     */
    private List<AttachFileBean> voiceList = new ArrayList<>();
    private List<AttachFileBean> fileList = new ArrayList<>();
    private List<AttachFileBean> picList = new ArrayList<>();
    private List<AttachFileBean> videoList = new ArrayList<>();
    /**
     * Supplies productid, token and modelid for every request, and the voice path that the save
     * menu item reads.
     */
    private PrefsStore sharedPrefs;

    private String infoOid;
    // 长按文字复制
    private long touchDownTime;
    private long touchUpTime;
    /**
     * Menu id and request codes. They only need to differ from each other and from the adapter's
     * SAVE_MENU_ID.
     */
    private final int copyMenuId = 11;
    private final int editRequestCode = 12;
    private final int uploadRequestCode = 13;
    private final int detailRequestCode = 14;
    /**
     * The result code is ignored: any non-null data for a known request code counts as a change. A
     * matching request code with null data falls through to super.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if(requestCode == editRequestCode && data != null){
            requestInfo(infoOid);
        }else if(requestCode == uploadRequestCode && data != null){
            requestUploads(infoOid);
        }else if (requestCode == detailRequestCode && data != null) {
            // Example: with 5 uploads and delete=true, position=2, the third row is removed and
            // the count label shows "  4". Otherwise that row's replyCount and title are
            // overwritten with the "size" and "name" extras.
            boolean isDeleted = data.getBooleanExtra("delete", false);
            int position = data.getIntExtra("position", 0);
            if (isDeleted) {
                uploadList.remove(position);
                uploadCountText.setText(context.getString(R.string.marketcomplete_info_upload)
                        + "  " + uploadList.size());
            } else {
                String replyCount = data.getStringExtra("size");
                String content = data.getStringExtra("name");
                uploadList.get(position).replyCount = replyCount;
                uploadList.get(position).title = content;
            }
            // Both branches change uploadList in place, and the adapter holds the same list, so a
            // notify is enough to redraw.
            uploadAdapter.notifyDataSetChanged();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.marketcomplete_info_tv_back://返回
                finish();
                break;
            // The record's id and title go to the upload screen so a new upload is filed under
            // this record.
            case R.id.marketcomplete_info_tv_upload: { // 上传
                Intent intent = new Intent(context, MarketUploadAddActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("id", infoBean.opponent_id);
                intent.putExtra("name", infoBean.title);
                startActivityForResult(intent, uploadRequestCode);
            }
            break;
            // The whole bean is passed as a Serializable extra. On return the record is re-read
            // from the server, not taken from the result.
            case R.id.marketcomplete_info_iv_motify: {// 修改竞争
                Intent intent = new Intent(context, MarketCompleteAddActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("bean", infoBean);
                startActivityForResult(intent, editRequestCode);
            }
            break;
        }
    }

    /**
     * Two menu items are handled. The save item copies the voice file whose path was stored under
     * "willSaveVoicePath", and the copy item puts the full description text on the clipboard.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 保存语音文件
        if (item.getItemId() == AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID) {
            VoicePlayer.saveToExternal(sharedPrefs.getString("willSaveVoicePath"), context);
            return true;
        } else if (item.getItemId() == copyMenuId) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", introText.getText().toString()));
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Views and listeners are set up before both requests start, so the callbacks can write into
     * them. The count label starts at zero until the upload list arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_complete_info);

        //设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        ((IDaoweiApplication) getApplication()).addActivity(this);

        infoOid = getIntent().getStringExtra("oid");
        context = this;
        // The shared client is also used by onPause to cancel requests tied to this context.
        httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        progressDialog = LoadingDialog.createDialog(context);
        sharedPrefs = new PrefsStore(context, "IDaoweiV7");

        uploadAdapter = new MarketUploadAdapter(context);
        backText = (TextView) findViewById(R.id.marketcomplete_info_tv_back);
        uploadText = (TextView) findViewById(R.id.marketcomplete_info_tv_upload);
        editImage = (ImageView) findViewById(R.id.marketcomplete_info_iv_motify);
        titleText = (TextView) findViewById(R.id.marketcomplete_info_tv_title);
        introText = (TextView) findViewById(R.id.marketcomplete_info_intro);
        createText = (TextView) findViewById(R.id.marketcomplete_info_tv_create);
        lastUpdateText = (TextView) findViewById(R.id.marketcomplete_info_tv_lastupload);
        uploadCountText = (TextView) findViewById(R.id.marketcomplete_info_tv_uploadcount);
        uploadLineView = (TextView) findViewById(R.id.marketcomplete_info_tv_line);
        uploadListView = (MyListView) findViewById(R.id.marketcomplete_info_listview);
        scrollView = (ScrollView) findViewById(R.id.marketcomplete_info_sv);
        filesLayout = (LinearLayout) findViewById(R.id.marketcomplete_info_ll_files);
        // These three views are looked up inside filesLayout, not the whole window.
        fileLineView = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
        picVoiceVideoGrid = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

        backText.setOnClickListener(new ActivityClickListener(MarketCompleteInfoActivity.this));
        uploadText.setOnClickListener(new ActivityClickListener(MarketCompleteInfoActivity.this));
        editImage.setOnClickListener(new ActivityClickListener(MarketCompleteInfoActivity.this));
        uploadListView.setOnItemClickListener(new ItemClickListener(MarketCompleteInfoActivity.this));

        uploadCountText.setText(context.getString(R.string.marketcomplete_info_upload) + "  " + uploadList.size());
        // Both requests run at the same time and share one loading dialog.
        requestInfo(infoOid);
        requestUploads(infoOid);
    }

    /**
     * Only introText registers this activity as its context-menu creator (in bindInfo), so the
     * copy item is offered for the description.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 文本长按复制
        menu.add(0, copyMenuId, 0, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        // 清空内存
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * The row's position goes out with the extras and comes back in the result, so
     * onActivityResult can update or remove that row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, MarketUploadInfoActivity.class);
        intent.putExtra("oid", uploadList.get(position).up_id);
        intent.putExtra("user_id", uploadList.get(position).user_id);
        intent.putExtra("is_reply", uploadList.get(position).is_reply);
        intent.putExtra("replyCount", uploadList.get(position).replyCount);
        intent.putExtra("position", position);
        startActivityForResult(intent, detailRequestCode);
    }

    /**
     * Any request still in flight is cancelled when the screen leaves the foreground, and any
     * voice playback is stopped.
     */
    @Override
    protected void onPause() {
        AppUtils.dismissDialog(progressDialog);
        httpClient.cancelRequests(context, true);
        // 停止声音播放
        VoicePlayer.getInstance(context).stop();
        super.onPause();
    }

    // 绑定基本信息及图片等信息
    private void bindInfo() {
        picList.clear();
        voiceList.clear();
        fileList.clear();
        videoList.clear();
        editImage.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.VISIBLE);

        titleText.setText(infoBean.title);
        introText.setText(infoBean.info_desc);
        // A long click opens the copy menu directly on the description.
        introText.setOnLongClickListener(v -> {
            introText.showContextMenu();
            return true;
        });
        // The release is consumed only when the press lasted 500 ms or more. Example: down at 1000
        // ms and up at 1300 ms gives 300, so it returns false and the tap acts normally. Up at
        // 1700 ms gives 700 and returns true.
        introText.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();
                    return !(touchUpTime - touchDownTime < 500);
            }
            return false;
        });
        introText.setOnCreateContextMenuListener(this);
        // 先判断有无附件，有附件进行显示
        List<AttachFileBean> attachList = infoBean.files;
        if (attachList != null && attachList.size() != 0) {
            filesLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < attachList.size(); i++) {
                AttachFileBean bean = attachList.get(i);
                // Type 1 is pictures, 2 is voice and 4 is video. Every other value, including 3
                // and unknown types, is listed as a plain file.
                if (bean.getAttach_type() == 1) {//图片集合
                    picList.add(bean);
                } else if (bean.getAttach_type() == 2) {//语音集合
                    voiceList.add(bean);
                } else if (bean.getAttach_type() == 4) {//视频集合
                    videoList.add(bean);
                } else {//文件集合
                    fileList.add(bean);
                }
            }
            // The grid hides when none of the three media lists has entries, even though
            // filesLayout stays visible for plain files.
            if (voiceList.size() == 0 && picList.size() == 0 && videoList.size() == 0) {
                picVoiceVideoGrid.setVisibility(View.GONE);
            } else {
                picVoiceVideoGrid.setVisibility(View.VISIBLE);
                // 图片语音视频部分
                AttachPicVoiceVideoShowAdapter picVoiceVideoAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // 计算item宽度
                int itemWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 70.0F)) / 4;
                picVoiceVideoAdapter.setItemSize(itemWidth);
                picVoiceVideoAdapter.setAttachLists(videoList, picList, voiceList);
                picVoiceVideoGrid.setAdapter(picVoiceVideoAdapter);
                picVoiceVideoAdapter.notifyDataSetChanged();
            }
            // 文件部分
            if (fileList.size() != 0) {
                fileLineView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(context, 0);
                fileAdapter.setFiles(fileList);
                fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            } else {
                fileLineView.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            }
        } else {
            filesLayout.setVisibility(View.GONE);
        }
        // Only the part before the first space is shown, so "A B" becomes "A". The value must
        // contain a space, because indexOf returns -1 otherwise and substring would throw.
        String createDate = infoBean.create_date;
        String createDate1 = createDate.substring(0, createDate.indexOf(" "));
        createText.setText(context.getString(R.string.create_person_text)
                + infoBean.user.name + "   " + infoBean.user.groupsname + "   " + createDate1);

        // The last-editor line appears only when a last update date is present. It is cut at the
        // first space the same way as the creation date.
        if (!TextUtils.isEmpty(infoBean.last_update_date)) {
            lastUpdateText.setVisibility(View.VISIBLE);
            String lastDate = infoBean.last_update_date;
            String lastDate1 = lastDate.substring(0, lastDate.indexOf(" "));
            lastUpdateText.setText(context.getString(R.string.marketcomplete_info_lastedit) + infoBean.lastUser.name
                    + "   " + infoBean.lastUser.groupsname + "   " + lastDate1);
        } else {
            lastUpdateText.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, this only shows a toast and sends nothing. Online, the token is sent concatenated
     * with modelid, and stored cookies are formatted into a header string with the
     * browser-compatible spec.
     */
    private void requestInfo(String oid) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("oid", oid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));

            CookieSpecBase cookie = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.opponentInfoUrl, cookie.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    // Dismissed on finish whatever the outcome, so a failed request does not leave
                    // the dialog up.
                    AppUtils.dismissDialog(progressDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(progressDialog, MarketCompleteInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows the data_fail toast. A 200 whose result is not OK
                    // changes nothing on screen.
                    switch (statusCode) {
                        case 200:
                            if (JsonDataParser.isResultOk(response)) {
                                infoBean = JsonUtils.parseDataObject(response, MarketCompleteInfoBean.class);
                                // A null parse result still replaces infoBean, but bindInfo is
                                // skipped, so the old views stay as they were.
                                if (infoBean != null) {
                                    bindInfo();
                                }
                            }
                            break;
                        default:
                            ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for page 1 with a page size of 999999, filtered by the record id sent as "oppid".
     * Non-200 replies are ignored without a message.
     */
    private void requestUploads(String oid) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(1));
            params.put("pageSize", "999999");
            params.put("oppid", oid);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", sharedPrefs.getString("productid"));
            params.put("token", sharedPrefs.getString("token") + sharedPrefs.getString("modelid"));
            CookieSpecBase cookie = new BrowserCompatSpec();
            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.marketUploadListUrl, cookie.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context) {

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(progressDialog);
                    httpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(progressDialog, MarketCompleteInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    switch (statusCode) {
                        case 200:
                            if (JsonDataParser.isResultOk(response)) {
                                // The list is replaced, not merged, so rows and positions always
                                // come from the latest response.
                                uploadList = JsonUtils.parsePaginationData(response, MarketTrend.class);

                                uploadCountText.setText(context.getString(R.string.marketcomplete_info_upload)
                                        + "  " + uploadList.size());
                                // The separator line shows only when at least one upload exists.
                                if (uploadList.size() == 0) {
                                    uploadLineView.setVisibility(View.GONE);
                                } else {
                                    uploadLineView.setVisibility(View.VISIBLE);
                                }
                                uploadAdapter.setItems(uploadList);
                                uploadListView.setAdapter(uploadAdapter);
                                uploadAdapter.notifyDataSetChanged();
                                // Returns the scroll view to the top after the list has been
                                // rebuilt.
                                scrollView.scrollTo(0, 0);
                                scrollView.smoothScrollTo(0, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
