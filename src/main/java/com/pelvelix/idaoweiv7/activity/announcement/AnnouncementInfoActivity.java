/*
 * Shows one announcement fetched by id and lets its publisher act on it. initData reads the intent
 * extras and calls loadDetail, whose response handler stores the parsed announcementInfo and calls
 * bindData to fill in the title, the author and date, the body, the pin icon, the reply button and
 * the attachments, which are split between a media grid and a file list. Taps on the screen and on
 * both dialogs all arrive at onClick, which opens the operations dialog, forwards, lists
 * receivers, toggles pinning through toggleTop or confirms deletion through deleteNotice. isTop
 * and isPosted are shared across these steps, and goBack reports a successful pin change or
 * deletion to the caller through result code 11. The reply, forward, receiver and dialog actions
 * expect announcementInfo to be loaded and the matching dialog to have been shown first.
 */
package com.pelvelix.idaoweiv7.activity.announcement;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.audio.VoicePlayer;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.MarketReplyActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AnnouncementInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView backView;
    private ImageView topIcon;
    private TextView titleView;
    private TextView messageView;
    private TextView contentView;
    private ImageView replyIcon;
    private TextView lineView;
    private LinearLayout filesLayout;
    private TextView fileLineView;
    private MyGridView picGridView;
    private MyListView fileListView;
    private ImageView operateIcon;

    /**
     * Set only by a successful detail response, so it stays null if the load fails or returns no
     * data.
     */
    private AnnouncementInfoBean announcementInfo;

    /**
     * Pin state: 0 means not pinned and any other value means pinned. It starts from the "istop"
     * extra, flips in toggleTop on success, and drives both the pin icon and the label in the
     * operations dialog.
     */
    private int isTop;
    /**
     * Both dialogs are rebuilt on every show; the cancel calls in onClick rely on the matching
     * dialog having been created already.
     */
    private Dialog operateDialog;
    private Dialog deleteDialog;
    /**
     * goBack reads this flag to decide whether to hand a result back to the caller.
     */
    private boolean isPosted = false; //是否进行过置顶或者删除操作

    /**
     * Time of the last finger-down on the body text, compared with upTime to tell a long press
     * apart from a tap.
     */
    private long downTime;
    private long upTime;

    /**
     * Declared final with a constant value so that it counts as a compile-time constant, which the
     * switch in onContextItemSelected needs in order to use it as a case label.
     */
    public final int copyMenuId = 11;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing "istop" extra counts as 0, so the screen starts out unpinned.
        isTop = intent.getIntExtra("istop", 0);
        loadDetail(intent.getStringExtra("notice_id"));
    }

    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        titleView = (TextView) findViewById(R.id.announcement_info_tv_title);
        messageView = (TextView) findViewById(R.id.announcement_info_tv_message);
        contentView = (TextView) findViewById(R.id.announcement_info_tv_content);
        topIcon = (ImageView) findViewById(R.id.announcement_info_iv_top);
        replyIcon = (ImageView) findViewById(R.id.announcement_info_iv_reply);
        backView = (TextView) findViewById(R.id.announcement_info_tv_back);
        operateIcon = (ImageView) findViewById(R.id.announcement_info_iv_operate);
        lineView = (TextView) findViewById(R.id.announcement_info_tv_line);
        filesLayout = (LinearLayout) findViewById(R.id.announcement_info_ll_files);
        // These three views are looked up inside the attachment block rather than the whole
        // layout.
        fileLineView = (TextView) filesLayout.findViewById(R.id.file_show_file_line);
        picGridView = (MyGridView) filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = (MyListView) filesLayout.findViewById(R.id.file_show_file_listview);

        backView.setVisibility(View.VISIBLE);
        // Back, operate and reply all route into this activity's onClick.
        backView.setOnClickListener(new ActivityClickListener(this));
        operateIcon.setOnClickListener(new ActivityClickListener(this));
        replyIcon.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement_info;
    }

    private void loadDetail(String noticeId) {
        // With no network no request is sent at all; only the no_net toast appears.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("notice_id", noticeId);
            params.put("os", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The server token is the stored token with modelid appended; toggleTop and
            // deleteNotice build it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("ver", "9.55");

            // Cookies saved in the persistent store are formatted by BrowserCompatSpec into
            // headers and sent with the post.
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticeDetailUrl,
                    cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // The progress dialog shown in onStart is closed here, and any request
                            // still tied to this context is cancelled.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AnnouncementInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A 200 whose result is not ok, or whose data parses to null, leaves
                            // the screen unchanged and shows nothing; any other status shows
                            // data_fail.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    announcementInfo = JsonUtils.parseDataObject(response, AnnouncementInfoBean.class);
                                    // bindData dereferences announcementInfo throughout, so it
                                    // runs only after a non-null parse.
                                    if (announcementInfo != null) {
                                        bindData();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindData() {
        titleView.setText(announcementInfo.notice_title);

        String date = announcementInfo.notice_date;
        if (!TextUtils.isEmpty(date) && date.contains(":")) {
            // Cuts everything from the last colon on, which drops the seconds: "10:20:30" becomes
            // "10:20". A value with a single colon such as "10:20" becomes "10".
            date = date.substring(0, date.lastIndexOf(":"));
        }
        // Author name and trimmed date on one line, separated by four spaces.
        messageView.setText(announcementInfo.username + "    " + date);
        contentView.setText(announcementInfo.notice_content);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the context menu registered below, which offers to copy the
                // body.
                contentView.showContextMenu();
                return true;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for a finger-up that comes 500 ms or more after the
                // finger-down. Consuming that up keeps the view's own touch handling from also
                // treating the long press as a tap; every other event passes through.
                boolean isOnLongClick = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        upTime = System.currentTimeMillis();
                        if ((upTime - downTime) >= 500) { //响应长按事件
                            isOnLongClick = true;
                        }
                        break;
                }
                return isOnLongClick;
            }
        });
        // 注册上下文菜单
        contentView.setOnCreateContextMenuListener(this);

        //置顶
        if (isTop == 0) {
            // The pin icon follows isTop as passed in by the caller; toggleTop updates it later.
            topIcon.setVisibility(View.GONE);
        } else {
            topIcon.setVisibility(View.VISIBLE);
        }

        //回复
        if (announcementInfo.is_reply == 1) {
            // The icon is only ever made visible here and is never hidden, so its starting
            // visibility comes from the layout.
            replyIcon.setVisibility(View.VISIBLE);
        }

        //附件
        List<AttachFileBean> attachFileBeanList = announcementInfo.attachList;
        // A null or empty attachment list hides the whole attachment block and shows the plain
        // separator line instead.
        if (attachFileBeanList == null || attachFileBeanList.size() == 0) {
            filesLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            filesLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            List<AttachFileBean> movieLists = new ArrayList<>(); // 视频集合
            List<AttachFileBean> fileLists = new ArrayList<>(); // 文档集合
            List<AttachFileBean> picLists = new ArrayList<>(); // 图片集合
            List<AttachFileBean> voiceLists = new ArrayList<>(); // 声音集合
            for (int i = 0; i < attachFileBeanList.size(); i++) {
                AttachFileBean attachFileInfo = attachFileBeanList.get(i);
                // Copies the announcement-level isdown value onto each attachment before it is
                // handed to the adapters.
                attachFileInfo.isdown = announcementInfo.isdown;
                // Type 1 goes to the picture list, 2 to video, 4 to voice, and any other value,
                // however unexpected, to the document list.
                if (attachFileInfo.getAttach_type() == 1)
                    picLists.add(attachFileInfo);
                else if (attachFileInfo.getAttach_type() == 2)
                    movieLists.add(attachFileInfo);
                else if (attachFileInfo.getAttach_type() == 4)
                    voiceLists.add(attachFileInfo);
                else
                    fileLists.add(attachFileInfo);
            }
            // The grid is shown when at least one picture, video or voice item exists.
            if (movieLists.size() == 0 && picLists.size() == 0 && voiceLists.size() == 0) {
                picGridView.setVisibility(View.GONE);
            } else {
                picGridView.setVisibility(View.VISIBLE);
                AttachPicVoiceVideoShowAdapter showAdapter = new AttachPicVoiceVideoShowAdapter(mContext);
                // Item size is the screen width minus 67 dp, divided by 4, with integer division.
                // For example, a 1080 px screen at a density of 3 gives 67 dp = 201 px, so (1080 -
                // 201) / 4 = 219 px.
                int width = (AppUtils.getScreenWidth(mContext) - AppUtils.dpToPx(mContext, 67F)) / 4;
                showAdapter.setItemSize(width);
                showAdapter.setAttachLists(voiceLists, picLists, movieLists);
                picGridView.setAdapter(showAdapter);
                showAdapter.notifyDataSetChanged();
            }
            // The file divider and the file list are shown or hidden together.
            if (fileLists.size() == 0) {
                fileLineView.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            } else {
                fileLineView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter fileAdapter = new AttachFileAdapter(mContext, 1);
                fileAdapter.setFiles(fileLists);
                fileListView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            }
        }

        // Only the publisher, whose stored user_id equals the announcement's user_id, sees the
        // operations icon.
        if (mSharedPreferencesHelper.getString("user_id").equals(announcementInfo.user_id))
            operateIcon.setVisibility(View.VISIBLE);
        else
            operateIcon.setVisibility(View.GONE);
    }

    /**
     * 创建上下文菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // 添加一个分组ID，标识ID，排列顺序，菜单项的文本内容
        menu.add(0, copyMenuId, 0, mContext.getString(R.string.copy));
        // Adds the copy item with id copyMenuId in group 0, order 0, before the base class handles
        // the rest.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 长按复制 或 保存语音
     * 上下文菜单条目被点击时调用
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning true marks the item as handled. Ids this screen does not know go to the base
        // class.
        switch (item.getItemId()) {
            case copyMenuId:
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the full notice body, not only any selected part, as plain text.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", announcementInfo.notice_content));
                break;
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // The voice file to save is the path kept under "willSaveVoicePath" in shared
                // preferences.
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), mContext);
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Handles ids from the activity's own views and from both dialogs. The dialog cases
        // dereference operateDialog or deleteDialog, so they only arrive after showOperateDialog
        // or showDeleteDialog has run.
        switch (v.getId()) {
            case R.id.dialog_notice_cancle:
                deleteDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                // The confirm dialog closes before the delete request starts, so only the progress
                // dialog is left on screen.
                deleteDialog.cancel();
                deleteNotice();
                break;
            case R.id.announcement_info_iv_operate:
                showOperateDialog();
                break;
            case R.id.announcement_info_tv_back:
                goBack();
                break;
            case R.id.announcement_info_chooseimg_ll_transfer: //转发
                operateDialog.cancel();
                Intent intent = new Intent(mContext, AnnouncementAddActivity.class);
                // Opens the add screen in forward mode (flag 1) with the whole Serializable bean
                // as an extra.
                intent.putExtra("flag", 1);
                intent.putExtra("bean", announcementInfo);
                mContext.startActivity(intent);
                break;
            case R.id.announcement_info_chooseimg_ll_recevier: //查看接收人
                operateDialog.cancel();
                Intent receiverIntent = new Intent(mContext, AnnouncementRecevierActivity.class);
                receiverIntent.putExtra("nid", announcementInfo.notice_id);
                mContext.startActivity(receiverIntent);
                break;
            case R.id.announcement_info_chooseimg_ll_top:
                operateDialog.cancel();
                toggleTop(); // 置顶或取消置顶
                break;
            case R.id.announcement_info_chooseimg_ll_delete: //删除
                operateDialog.cancel();
                showDeleteDialog();
                break;
            case R.id.announcement_info_chooseimg_tv_bg:
            case R.id.announcement_info_chooseimg_tv_cancle:
                operateDialog.cancel();
                break;
            case R.id.announcement_info_iv_reply:
                Intent replyIntent = new Intent(mContext, MarketReplyActivity.class);
                // The reply screen gets flag 6 and the notice id under "did".
                replyIntent.putExtra("flag", 6);
                replyIntent.putExtra("did", announcementInfo.notice_id);
                startActivity(replyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 发布人才显示操作弹出框
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Whenever the framework asks for the options menu, the publisher gets the operations
        // dialog instead. The null check covers a call made before the detail has loaded, and
        // returning false means no options menu is shown.
        if (announcementInfo != null && mSharedPreferencesHelper.getString("user_id").equals(announcementInfo.user_id)) {
            showOperateDialog();
        }
        return false;
    }

    /**
     * 置顶、取消置顶
     */
    private void toggleTop() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("nid", announcementInfo.notice_id);
            // Asks for the opposite of the current state: isTop 0 sends "1", and any other value
            // sends "0".
            if (isTop == 0) {
                params.put("top", "1");
            } else {
                params.put("top", "0");
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticeSetTopUrl,
                    cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AnnouncementInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                // The server's message is toasted whether or not the result is ok.
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    // Local pin state and the icon flip only after the server
                                    // accepts the change, and isPosted makes goBack report it.
                                    isPosted = true;
                                    if (isTop == 0) {
                                        isTop = 1;
                                        topIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        isTop = 0;
                                        topIcon.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }

                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteNotice() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // The delete endpoint takes the notice id under "id", while the pin endpoint takes it
            // under "nid".
            params.put("id", announcementInfo.notice_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.noticeDeleteUrl,
                    cookieSpecBase.formatCookies(cookieStore.getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AnnouncementInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if(statusCode == 200){
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    isPosted = true;
                                    // A successful delete leaves the screen at once, with isPosted
                                    // already set so the caller is told.
                                    goBack();
                                }
                            }else{
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 操作弹出框
     */
    private void showOperateDialog() {
        // Fills the whole window. A tap on the background view (tv_bg) cancels it, the same as the
        // cancel text.
        operateDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        operateDialog.setContentView(R.layout.dialog_announcement_info_chooseimg);
        operateDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); //设置窗口大小
        LinearLayout recevierLayout = (LinearLayout) operateDialog.findViewById(R.id.announcement_info_chooseimg_ll_recevier);
        LinearLayout deleteLayout = (LinearLayout) operateDialog.findViewById(R.id.announcement_info_chooseimg_ll_delete);
        LinearLayout topLayout = (LinearLayout) operateDialog.findViewById(R.id.announcement_info_chooseimg_ll_top);
        LinearLayout transferLayout = (LinearLayout) operateDialog.findViewById(R.id.announcement_info_chooseimg_ll_transfer);
        TextView topText = (TextView) operateDialog.findViewById(R.id.announcement_info_chooseimg_tv_top);
        TextView bgText = (TextView) operateDialog.findViewById(R.id.announcement_info_chooseimg_tv_bg);
        ImageView topImage = (ImageView) operateDialog.findViewById(R.id.announcement_info_chooseimg_iv_top);
        TextView cancleText = (TextView) operateDialog.findViewById(R.id.announcement_info_chooseimg_tv_cancle);

        // The pin row offers the opposite of the current state: "top" when isTop is 0, "cancel
        // top" otherwise.
        if (isTop == 0) {
            topText.setText(R.string.announcement_top_text);
            topImage.setImageResource(R.mipmap.announcement_operate_top);
        } else {
            topText.setText(R.string.announcement_cancle_top_text);
            topImage.setImageResource(R.mipmap.announcement_operate_cancle_top);
        }

        recevierLayout.setOnClickListener(new ActivityClickListener(this));
        deleteLayout.setOnClickListener(new ActivityClickListener(this));
        topLayout.setOnClickListener(new ActivityClickListener(this));
        transferLayout.setOnClickListener(new ActivityClickListener(this));
        cancleText.setOnClickListener(new ActivityClickListener(this));
        bgText.setOnClickListener(new ActivityClickListener(this));
        operateDialog.show(); //显示对话框
    }

    /**
     * 删除弹出框
     */
    private void showDeleteDialog() {
        deleteDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        deleteDialog.setContentView(R.layout.dialog_notice);
        // Unlike the operations dialog, this one wraps its content height and can be dismissed by
        // touching outside it.
        deleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); //设置窗口大小
        deleteDialog.setCanceledOnTouchOutside(true);
        Button cancleView = (Button) deleteDialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmView = (Button) deleteDialog.findViewById(R.id.dialog_notice_confirm);
        // This local variable shadows the contentView field; only the dialog's message text is set
        // here.
        TextView contentView = (TextView) deleteDialog.findViewById(R.id.dialog_notice_content);
        contentView.setText(mContext.getString(R.string.delete_content));
        confirmView.setOnClickListener(new ActivityClickListener(this));
        cancleView.setOnClickListener(new ActivityClickListener(this));
        deleteDialog.show();
    }

    //返回
    public void goBack() {
        // Result code 11 with "ispost" = true is set only after a successful pin change or
        // deletion. Otherwise no result is set before finishing.
        if (isPosted) {
            Intent intent = new Intent();
            intent.putExtra("ispost", true);
            setResult(11, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through goBack so that the result reaches the caller the same way the
        // back button does.
        goBack();
    }
}
