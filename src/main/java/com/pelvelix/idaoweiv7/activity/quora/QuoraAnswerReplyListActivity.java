/*
 * Shows one answer from a question thread with its author, text, attachments, like state and the
 * replies under it, and lets the user like it, reply to it, copy its text or, when they wrote it,
 * delete it. initView binds the views and initData then fills them from the answer bean passed in
 * the intent and calls loadReplies, so initView has to run first. The like, reply, delete and list
 * calls each post a form with the same os, ver, productid and token fields plus stored cookies,
 * and update replyItems, answerBean and the views in their callbacks. A successful like or reply
 * sets isChanged and changes answerBean, which goBack hands back to the caller with the list
 * position.
 */
package com.pelvelix.idaoweiv7.activity.quora;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileAdapter;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.AttachPicVoiceVideoShowAdapter;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.market.ReplyAdapter;
import com.pelvelix.idaoweiv7.activity.visit.VisitReplyItemBean;
import com.pelvelix.idaoweiv7.anim.BounceAnimator;
import com.pelvelix.idaoweiv7.anim.ViewAnimations;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import app.audio.VoicePlayer;
import app.constants.listener.ActivityClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that every ActivityClickListener built with this activity,
 * including the ones on the delete dialog buttons, ends up in onClick, which dispatches on the
 * view id.
 */
public class QuoraAnswerReplyListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in initData and cleared in onDestroy, so it holds this screen only while it exists;
     * outside callers must check it for null.
     */
    public static QuoraAnswerReplyListActivity sInstance;
    /**
     * Delete confirmation dialog, created anew on each showDeleteDialog call and cancelled from
     * onClick by either of its buttons.
     */
    private Dialog noticeDialog;
    /**
     * Replies backing the list; loadReplies replaces it with the server's list, and addReply
     * appends the user's own replies to it before they are sent.
     */
    private List<VisitReplyItemBean> replyItems;
    private ReplyAdapter replyAdapter;

    private ClipboardManager clipboardManager;

    /**
     * Item id of the copy entry that onCreateContextMenu adds and onContextItemSelected matches.
     */
    private final int copyMenuId = 1;

    /**
     * List position from the intent, returned unchanged by goBack so the caller knows which item
     * to refresh.
     */
    private int position;
    /**
     * A value of 0 lets the user like and reply freely; any other value requires the entry 50 in
     * the comma-separated models preference.
     */
    private int flag;//标识回复权限

    /**
     * Result code passed to setResult in goBack.
     */
    public final int resultCode = 11;

    /**
     * Press and release times from the content view's touch listener, used to tell a press of 500
     * ms or more from a short tap.
     */
    private long downTime;
    private long upTime;

    /**
     * Becomes true after a successful like or reply and is returned by goBack so the caller can
     * tell whether to refresh.
     */
    private boolean                 isChanged;
    /**
     * Added to the reply box in onResume and removed in onPause, so it is registered once while
     * the screen is in front.
     */
    private QuoraAnswerReplyListActivity.ReplyTextWatcher textWatcher;

    /**
     * The answer from the intent extra "bean"; assistAnswer and postReply change it in place and
     * goBack returns it to the caller.
     */
    private QuoraAnswerItemBean     answerBean;

    private TextView     titleView;
    private TextView     backView;
    private TextView     rightButtonView;
    private ScrollView   scrollView;
    private CircleImageView photoView;
    private TextView     nameView;
    private TextView     timeView;
    private TextView     assistView;
    private TextView     contentView;
    private TextView     assistNameView;
    private TextView     replyCountView;
    private MyListView   replyListView;
    private EditText     replyEditText;
    private TextView     replyButton;
    private LinearLayout replyLayout;
    private ImageView    assistImageView;
    private LinearLayout filesLayout;
    private TextView     fileLineView;
    private MyGridView   picGridView;//图片列表
    private MyListView   fileListView;//文件列表

    /**
     * Fills the answer header from answerBean, wires the like, copy, attachment and reply controls
     * according to flag, then calls loadReplies. The "bean" extra and its reply_user must be
     * present, since their fields are read without null checks.
     */
    @Override
    protected void initData() {

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Publishes this instance for outside callers until onDestroy clears it.
        sInstance = this;

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",0);
        position = intent.getIntExtra("position", 0);
        answerBean = (QuoraAnswerItemBean) intent.getSerializableExtra("bean");
        textWatcher = new QuoraAnswerReplyListActivity.ReplyTextWatcher();
        replyItems = new ArrayList<VisitReplyItemBean>();
        replyAdapter = new ReplyAdapter(context,6);

        titleView.setText(answerBean.reply_user.name + context.getString(R.string.quora_answer_reply_list_title));
        //是自己的回复，就可以删除
        rightButtonView.setText(R.string.delete);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new ActivityClickListener(this));
        // The delete button is made visible and clickable only when the stored user_id equals the
        // answer author's id; otherwise its visibility is left as the layout sets it.
        if (mSharedPreferencesHelper.getString("user_id").equals(answerBean.reply_user.user_id))
        {
            rightButtonView.setVisibility(View.VISIBLE);
            rightButtonView.setOnClickListener(new ActivityClickListener(this));
        }
        String photo = answerBean.reply_user.extInfo.photo;
        // A relative photo path gets the headphotosrc prefix, so "a.jpg" becomes headphotosrc +
        // "a.jpg"; empty values and paths starting with "http" are used as they are.
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http"))
        {
            photo = mSharedPreferencesHelper.getString("headphotosrc") + photo;
        }
        mImageLoader.displayImage(photo, photoView, ImageOptions.getHeadPhotoOptions());
        nameView.setText(answerBean.reply_user.name);
        // Cuts reply_date at its last ':' to drop the seconds, so "10:30:15" shows as "10:30"; the
        // value must contain a ':', since lastIndexOf returns -1 otherwise and substring throws.
        timeView.setText(answerBean.reply_date.substring(0, answerBean.reply_date.lastIndexOf(":")));
        assistView.setText(context.getString(R.string.assist) + "（" + answerBean.assist_count + "）");
        //是否已经赞过了
        if (answerBean.is_assist == 0)
        {
            // Not yet liked: shown with the unliked icon and colour, and clickable only if the
            // permission check below passes.
            assistImageView.setImageResource(R.mipmap.quora_answer_assist);
            assistView.setTextColor(ContextCompat.getColor(context,R.color.attancemanage_color));
            //flag为0时可直接点赞，否则需要有50模块权限
            if (flag == 0)
            {
                assistView.setEnabled(true);
                assistImageView.setEnabled(true);
                assistView.setOnClickListener(new ActivityClickListener(this));
                assistImageView.setOnClickListener(new ActivityClickListener(this));
            }else {
                // Wrapping models in commas makes only a whole entry match: "5,50" gives ",5,50,"
                // which contains ",50,", while "150,500" does not.
                if (("," + mSharedPreferencesHelper.getString("models") + ",").contains(",50,")) {
                    assistView.setEnabled(true);
                    assistImageView.setEnabled(true);
                    assistView.setOnClickListener(new ActivityClickListener(this));
                    assistImageView.setOnClickListener(new ActivityClickListener(this));
                }else{
                    assistView.setEnabled(false);
                    assistImageView.setEnabled(false);
                }
            }
        } else
        {
            // Already liked: both views are disabled and shown in the liked style, so the answer
            // cannot be liked twice from here.
            assistView.setEnabled(false);
            assistImageView.setEnabled(false);
            assistView.setTextColor(ContextCompat.getColor(context,R.color.quora_label_select_color));
            assistImageView.setImageResource(R.mipmap.quora_answer_assisted);
        }
        contentView.setText(answerBean.content);

        //长按复制文本
        contentView.setOnTouchListener(
                (view, motionEvent) -> {
                // Times each press so that long presses are consumed on release while short taps
                // fall through to normal handling.
                switch (motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            { //按下
                                downTime = System.currentTimeMillis();
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            { //抬起
                            upTime = System.currentTimeMillis();
                            // Returning true consumes a release that came 500 ms or more after the
                            // press; down at 1000 and up at 1600 gives 600, so the release is
                            // consumed.
                            return upTime - downTime >= 500;

                            }
                    }
                return false;
                }
        );
        // A long press opens the context menu, whose copy item comes from onCreateContextMenu.
        contentView.setOnLongClickListener(
                (view) -> {
                    contentView.showContextMenu();
                    return true;
                }
        );
        // Makes this activity the menu creator for the content view, so onCreateContextMenu adds
        // the copy item when the menu opens.
        contentView.setOnCreateContextMenuListener(this);

        //附件列表
        List<AttachFileBean> files = answerBean.files;
        // A null or empty attachment list hides the whole attachment area.
        if (files != null && files.size() != 0)
        {
            filesLayout.setVisibility(View.VISIBLE);
            List<AttachFileBean> picFiles = new ArrayList<>();
            List<AttachFileBean> otherFiles = new ArrayList<>();
            List<AttachFileBean> soundFiles = new ArrayList<>();
            List<AttachFileBean> videoFiles = new ArrayList<>();
            // Splits attachments by attach_type: 1 goes to sound, 2 to pictures, 4 to video and
            // any other type to the file list.
            for (int i = 0; i < files.size(); i++) {
                AttachFileBean fileBean = files.get(i);
                if (fileBean.getAttach_type() == 1) {
                    soundFiles.add(fileBean);
                }  else if (fileBean.getAttach_type() == 2) {
                    picFiles.add(fileBean);
                } else if (fileBean.getAttach_type() == 4) {
                    videoFiles.add(fileBean);
                } else {
                    otherFiles.add(fileBean);
                }
            }
            //图片、音频、视频都展示
            if (picFiles.size() == 0 && soundFiles.size() == 0
                    && videoFiles.size() == 0) {
                picGridView.setVisibility(View.GONE);
            } else {
                picGridView.setVisibility(View.VISIBLE);

                AttachPicVoiceVideoShowAdapter picVoiceVideoShowAdapter = new AttachPicVoiceVideoShowAdapter(context);
                // Fits four tiles per row: with a 1080 px screen and 64 dp converting to 192 px,
                // each tile is (1080 - 192) / 4 = 222 px wide.
                int picWidth = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 64.0F)) / 4;
                picVoiceVideoShowAdapter.setItemSize(picWidth);
                // The three media lists go to one grid adapter in the order video, sound,
                // pictures.
                picVoiceVideoShowAdapter.setAttachLists(videoFiles, soundFiles, picFiles);
                picGridView.setAdapter(picVoiceVideoShowAdapter);
                picVoiceVideoShowAdapter.notifyDataSetChanged();
            }
            // 文件只展示文件类型是文件的
            if (otherFiles.size() == 0) {
                fileLineView.setVisibility(View.GONE);
                fileListView.setVisibility(View.GONE);
            } else {
                fileLineView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.VISIBLE);
                AttachFileAdapter mAdapter;
                // The file adapter's mode is chosen by whether assist_unames is empty.
                if(TextUtils.isEmpty(answerBean.assist_unames))
                {
                    mAdapter = new AttachFileAdapter(context,0);
                }else {
                    mAdapter = new AttachFileAdapter(context,1);
                }
                mAdapter.setFiles(otherFiles);
                fileListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

        }else{
            filesLayout.setVisibility(View.GONE);
        }

        // The names of those who liked the answer are shown only when assist_unames is non-empty.
        if (TextUtils.isEmpty(answerBean.assist_unames))
        {
            assistNameView.setVisibility(View.GONE);
        } else
        {
            assistNameView.setVisibility(View.VISIBLE);
            assistNameView.setText(answerBean.assist_unames);
        }
        // Starts from the bean's be_reply_count; loadReplies overwrites this label with the size
        // of the list it loads.
        if (answerBean.be_reply_count > 0)
        {
            replyCountView.setText(context.getString(R.string.reply) + "（" + answerBean.be_reply_count + "）");
        } else
        {
            replyCountView.setText(context.getString(R.string.no_reply));
        }

        // Reply permission follows the same rule as liking; without it the whole reply bar is
        // hidden instead of just disabled.
        if (flag == 0) {
            replyButton.setOnClickListener(new ActivityClickListener(this));
        }else {
            if (("," + mSharedPreferencesHelper.getString("models") + ",").contains(",50,")) {
                replyButton.setOnClickListener(new ActivityClickListener(this));
            }else {
                replyLayout.setVisibility(View.GONE);
            }
        }


        loadReplies();
    }

    /**
     * Tints the status bar and binds every view initData writes to, so it must run before
     * initData.
     */
    @Override
    protected void initView()
    {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        backView = findView(R.id.include_topbar_tv_back);
        rightButtonView = findView(R.id.include_topbar_tv_right_button);
        titleView = findView(R.id.include_topbar_tv_title);
        scrollView = findView(R.id.quora_answer_reply_list_sv);
        photoView = findView(R.id.quora_answer_reply_list_photo);
        nameView = findView(R.id.quora_answer_reply_list_name);
        timeView = findView(R.id.quora_answer_reply_list_time);
        assistView = findView(R.id.quora_answer_reply_list_assist);
        contentView = findView(R.id.quora_answer_reply_list_content);
        assistNameView = findView(R.id.quora_answer_reply_list_assistname);
        replyCountView = findView(R.id.quora_answer_reply_list_replycount);
        replyListView = findView(R.id.quora_answer_reply_list_listview);
        replyEditText = findView(R.id.quora_answer_reply_list_et_reply);
        replyButton = findView(R.id.quora_answer_reply_list_tv_reply);
        replyLayout = findView(R.id.quora_answer_reply_list_ll_reply);
        assistImageView = findView(R.id.quora_answer_reply_list_assist_image);

        filesLayout =  findView(R.id.quora_answer_reply_list_ll_files);
        // The attachment views are looked up inside filesLayout rather than across the whole
        // window.
        fileLineView = filesLayout.findViewById(R.id.file_show_file_line);
        picGridView = filesLayout.findViewById(R.id.file_show_pic_voice_video_gridview);
        fileListView = filesLayout.findViewById(R.id.file_show_file_listview);
    }

    /**
     * Single click handler for the top bar, the reply button, the like views and the delete dialog
     * buttons.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.include_topbar_tv_back:
                //返回键
                goBack();
                break;
            case R.id.quora_answer_reply_list_tv_reply:
                // Whitespace-only input trims to empty and is not sent.
                String content = replyEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content))
                    addReply(content);
                break;
            case R.id.quora_answer_reply_list_assist:
            case R.id.quora_answer_reply_list_assist_image:
                // Both like views are disabled before the request so a second tap cannot send
                // another like; assistAnswer enables them again when the server rejects the like
                // or there is no network.
                assistView.setEnabled(false);
                assistImageView.setEnabled(false);
                assistAnswer();
                break;
            case R.id.include_topbar_tv_right_button:
                //删除回答
                showDeleteDialog();
                break;
            case R.id.dialog_notice_cancle:
                noticeDialog.cancel();
                break;
            case R.id.dialog_notice_confirm:
                // The dialog closes before the delete request starts, so the progress dialog shown
                // in onStart is not covered by it.
                noticeDialog.cancel();
                deleteAnswer();
                break;
        }
    }

    /**
     * Handles the voice save item, the answer copy item and the reply copy item, and passes any
     * other id to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case AttachPicVoiceVideoShowAdapter.SAVE_MENU_ID:
                // Saves the voice file whose path is read from the willSaveVoicePath preference.
                VoicePlayer.saveToExternal(mSharedPreferencesHelper.getString("willSaveVoicePath"), context);
                return true;
            case copyMenuId:
                ClipData clip1 = ClipData.newPlainText("Label", contentView.getText().toString());
                clipboardManager.setPrimaryClip(clip1);
                return true;
            // Item id 11 copies whatever text the reply adapter returns from getCopyText.
            case 11:
                ClipData clip2 = ClipData.newPlainText("Label", replyAdapter.getCopyText());
                clipboardManager.setPrimaryClip(clip2);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adds the copy item for the answer text, then lets super add its own items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, android.view.View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(Menu.NONE, copyMenuId, Menu.NONE, context.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onBackPressed()
    {
        //返回键
        goBack();
    }

    @Override
    protected void onDestroy()
    {
        sInstance = null;
        // Clears the shared image loader's memory cache when this screen closes.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_quora_answer_reply_list;
    }

    /**
     * Closes the progress dialog and cancels this context's pending requests, so no callback runs
     * for a screen that is no longer in front; it also hides the keyboard and removes the text
     * watcher added in onResume.
     */
    @Override
    protected void onPause()
    {
        AppUtils.dismissDialog(mProgressDialog);
        mAsyncHttpClient.cancelRequests(context, true);
        AppUtils.hideKeyboard(this);
        replyEditText.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Paired with the removal in onPause, so the watcher is never added twice.
        replyEditText.addTextChangedListener(textWatcher);
        super.onResume();
    }

    /**
     * Used by both the back arrow and the system back key; it returns result code 11 with
     * isChanged, position and the possibly changed bean, then closes the screen.
     */
    private void goBack()
    {
        Intent intent = new Intent();
        intent.putExtra("isChanged", isChanged);
        intent.putExtra("position", position); //要让主界面更新哪个item
        intent.putExtra("bean", answerBean);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * 删除回复
     */
    private void deleteAnswer()
    {
        // Posts the answer id as rid; on an ok result it broadcasts the delete action and finishes
        // directly, so the extras from goBack are not set on this path.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("rid", answerBean.reply_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token joined with the stored modelid, as in every
            // request here.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Stored cookies are formatted into a single header value with BrowserCompatSpec and
            // sent with the form.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.quoraDeleteAnswerUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
            {
                @Override
                public void onFinish()
                {
                    AppUtils.dismissDialog(mProgressDialog);
                    // cancelRequests is given the context, so it cancels every request still tied
                    // to this activity, not just this one.
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart()
                {
                    AppUtils.showDialog(mProgressDialog, QuoraAnswerReplyListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        // The server's message is shown for any 200 response, whether or not the
                        // result is ok.
                        ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response))
                        {
                            //发送删除广播
                            Intent intent = new Intent("com.pelvelix.idaoweiv7.activity.quora.delete");
                            context.sendBroadcast(intent);

                            finish();
                        }
                    } else
                    {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取帖子回复列表
     */
    private void loadReplies()
    {
        // Asks for page 1 with a page size of 9999999, so the server returns every reply in one
        // response.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("did", answerBean.reply_id);
            params.put("type", "19");
            params.put("clear", "1");
            params.put("pageNo", "1");
            params.put("pageSize", "9999999");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyListUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
            {
                @Override
                public void onFinish()
                {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart()
                {
                    AppUtils.showDialog(mProgressDialog, QuoraAnswerReplyListActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        if (JsonDataParser.isResultOk(response))
                        {
                            // Replaces replyItems, so the list shows only what the server returns.
                            replyItems = JsonUtils.parsePaginationData(response, VisitReplyItemBean.class);

                            replyAdapter.setData(replyItems, false);
                            // The adapter is attached to the list only here, after the first
                            // successful load.
                            replyListView.setAdapter(replyAdapter);
                            replyAdapter.notifyDataSetChanged();
                            // Both calls reset the scroll view to the top after the list has
                            // grown.
                            scrollView.scrollTo(0, 0);
                            scrollView.smoothScrollTo(0, 0);
                            // The label shows the loaded list size, e.g. 3 replies give the reply
                            // label followed by "（3）".
                            if (replyItems.size() > 0)
                            {
                                replyCountView.setText((context.getString(R.string.reply) + "（" + replyItems.size() + "）"));
                            } else
                            {
                                replyCountView.setText(context.getString(R.string.no_reply));
                            }
                        }
                    } else
                    {
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
        {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 赞
     */
    private void assistAnswer()
    {
        // Unlike the other calls it shows no progress dialog; onFinish only cancels pending
        // requests.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            RequestParams params = new RequestParams();
            params.put("did", answerBean.reply_id);
            // Type 1 here, while the reply calls send type 19.
            params.put("type", String.valueOf(1));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAssistUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
            {
                @Override
                public void onFinish()
                {
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        if (JsonDataParser.isResultOk(response))
                        {
                            //显示添加赞的动画
                            ViewAnimations.create(new BounceAnimator())
                                          .setDelay(500L)
                                          .into(assistImageView);
                            // The bean is updated locally rather than reloaded, so goBack can hand
                            // the new count and names to the caller.
                            isChanged = true;
                            answerBean.is_assist = 1;
                            answerBean.assist_count = answerBean.assist_count + 1;
                            // Ids are joined with "," and names with ", ": ids "7" become "7,9"
                            // when user 9 likes, and names "X" become "X, Y".
                            if (TextUtils.isEmpty(answerBean.assist_uids))
                            {
                                answerBean.assist_uids = mSharedPreferencesHelper.getString("user_id");
                            } else
                            {
                                answerBean.assist_uids = answerBean.assist_uids + "," + mSharedPreferencesHelper.getString("user_id");
                            }
                            if (TextUtils.isEmpty(answerBean.assist_unames))
                            {
                                answerBean.assist_unames = mSharedPreferencesHelper.getString("nicename");
                            } else
                            {
                                answerBean.assist_unames = answerBean.assist_unames + ", " + mSharedPreferencesHelper.getString("nicename");
                            }
                            assistView.setText(context.getString(R.string.assist) + "（" + answerBean.assist_count + "）");
                            assistView.setEnabled(false);
                            assistImageView.setEnabled(false);
                            assistView.setTextColor(
                                    ContextCompat.getColor(context,R.color.quora_label_select_color));
                            assistImageView.setImageResource(R.mipmap.quora_answer_assisted);
                            assistNameView.setVisibility(View.VISIBLE);
                            assistNameView.setText(answerBean.assist_unames);
                        } else
                        {
                            // Rejected by the server: both views are enabled again so the user can
                            // retry.
                            assistView.setEnabled(true);
                            assistImageView.setEnabled(true);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
        {
            // No network: the views disabled in onClick are enabled again.
            ToastCompat.makeToast(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
            assistView.setEnabled(true);
            assistImageView.setEnabled(true);
        }
    }

    /**
     * 显示删除回答弹出框
     */
    private void showDeleteDialog()
    {
        // Builds the dialog on each call with the bottom dialog style; its buttons route through
        // onClick, where confirm calls deleteAnswer.
        noticeDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        noticeDialog.setContentView(R.layout.dialog_notice);
        // Makes the dialog span the screen width while keeping its content height.
        noticeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeDialog.setCanceledOnTouchOutside(true);
        Button confirmButton = noticeDialog.findViewById(R.id.dialog_notice_confirm);
        Button cancelButton = noticeDialog.findViewById(R.id.dialog_notice_cancle);
        TextView contentView = noticeDialog.findViewById(R.id.dialog_notice_content);
        contentView.setText(getString(R.string.quora_mine_my_answer_delete_notice));
        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancelButton.setOnClickListener(new ActivityClickListener(this));
        noticeDialog.show();
    }

    /**
     * 发送自己新增的回复
     */
    public void sendReply(VisitReplyItemBean replyBean)
    {
        // Public entry that sends an existing reply bean's content; postReply updates that same
        // bean's isSend, so its row shows the new state.
        RequestParams params = new RequestParams();
        params.put("content", replyBean.content);

        postReply(params, replyBean, 1);
    }

    /**
     * replyBean gets the send state; isReplied is 0 for a new reply and 1 for a resend.
     */
    private void postReply(RequestParams params, final VisitReplyItemBean replyBean, final int isReplied)
    {
        // Without network no request is made and the reply is marked failed at once.
        if (NetworkUtil.isNetworkAvailable(context))
        {
            // The answer id is sent as both did and todid, with type 19 as in loadReplies.
            params.put("did", answerBean.reply_id);
            params.put("type", "19");
            params.put("todid", answerBean.reply_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Each request gets its own handler object, so the replySent flag below belongs to a
            // single reply.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.replyAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context)
            {
                // Each request keeps its own flag; only onSuccess with an ok result sets it.
                private boolean replySent = false;

                @Override
                public void onFinish()
                {
                    mAsyncHttpClient.cancelRequests(context, true);
                    if (!replySent)
                    {
                        // onFinish runs after success and after failure alike, so any request
                        // that did not set replySent is marked failed (isSend = 2).
                        replyBean.isSend = 2;
                        replyAdapter.setData(replyItems, false);
                        replyAdapter.notifyDataSetChanged();
                    }
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response)
                {
                    if (statusCode == 200)
                    {
                        if (JsonDataParser.isResultOk(response))
                        {
                            // Success: isSend 1 marks the row as sent, and replySent stops
                            // onFinish from marking it failed.
                            replyBean.isSend = 1;
                            replySent = true;
                            isChanged = true;
                            replyAdapter.setData(replyItems, false);
                            replyAdapter.notifyDataSetChanged();
                            // be_reply_count is kept for the caller, while the label uses the
                            // local list size, which already includes the new reply.
                            answerBean.be_reply_count = answerBean.be_reply_count + 1;

                            replyCountView.setText((context.getString(R.string.reply) + "（" + replyItems.size() + "）"));
                        }
                    } else
                    {
                        // Non-200 responses only show a toast here; onFinish then marks the reply
                        // failed.
                        ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else
        {
            // isSend 2 marks the row as failed so the adapter can show that state.
            replyBean.isSend = 2;
            replyAdapter.setData(replyItems, false);
            replyAdapter.notifyDataSetChanged();
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 增加一条回复
     */
    public void addReply(String content)
    {
        // Shows the reply at once and sends it afterwards: the bean starts with isSend 0,
        // postReply sets 1 on an ok result and 2 on any other outcome.
        RequestParams params = new RequestParams();
        params.put("content", content);
        VisitReplyItemBean bean = new VisitReplyItemBean();
        bean.content = content;
        bean.reply_date = AppUtils.getDateTime();
        bean.reply_userid = mSharedPreferencesHelper.getString("user_id");
        // Relies on a new VisitReplyItemBean having non-null reply_user and extInfo, since their
        // fields are set directly.
        bean.reply_user.name = mSharedPreferencesHelper.getString("nicename");
        bean.reply_user.extInfo.photo = mSharedPreferencesHelper.getString("photourl");
        bean.isSend = 0;
        replyItems.add(bean);
        // Clearing the box also fires the text watcher, which hides the reply button again.
        replyEditText.setText("");
        AppUtils.hideKeyboard(this);
        replyAdapter.setData(replyItems, true);
        replyAdapter.notifyDataSetChanged();
        // Scrolls to the bottom so the just-added reply is visible.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        postReply(params, bean, 0);
    }

    /**
     * Shows the reply button only while the reply box has text; only afterTextChanged does any
     * work.
     */
    private class ReplyTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            String content = editable.toString();
            // Whitespace-only text counts as non-empty here and shows the button, but onClick
            // trims it and sends nothing.
            if (TextUtils.isEmpty(content))
            {
                replyButton.setVisibility(View.GONE);
            } else
            {
                replyButton.setVisibility(View.VISIBLE);
            }
        }

    }
}
