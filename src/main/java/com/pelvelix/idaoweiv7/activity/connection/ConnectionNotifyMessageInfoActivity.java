/*
 * Shows one connection card, either from a received notice or on a compose screen, loads that card
 * from the server, and lets the user save, delete or send a message. The intent extra "flag" picks
 * the mode. 0 reads a notice bean, marks the notice read and shows the sender's card with save and
 * delete controls. Any other value reads a receiver id and shows the signed-in user's own card
 * with an edit box and a send button. initData starts loadConnectionInfo, whose success callback
 * fills connectionInfo and calls fillViews; the save, send and delete requests then read
 * connectionInfo and noticeBean. Every request posts the same client fields, a token built from
 * two stored preferences and cookies from the persistent store.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.database.DatabaseManager2;
import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.BitmapLoader;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.DrawHookView;
import com.pelvelix.idaoweiv7.view.MaterialRippleLayout;
import com.pelvelix.idaoweiv7.view.TopRounderImageView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 人脉通知消息详情
 */
public class ConnectionNotifyMessageInfoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 右侧按钮
     */
    private TextView rightButton;

    /**
     * 返回按钮
     */
    private TextView backText;

    /**
     * 删除图标
     */
    private ImageView deleteIcon;

    /**
     * 保存名片按钮
     */
    private TextView saveText;

    /**
     * 保存名片按钮布局
     */
    private MaterialRippleLayout saveLayout;

    /**
     * 已保存名片
     */
    private TextView savedText;

    /**
     * 已保存图标
     */
    private DrawHookView savedCheck;

    /**
     * 提示标题
     */
    private TextView titleHint;

    /**
     * 提示标题分隔线
     */
    private TextView titleHintLine;

    /**
     * 通知内容
     */
    private TextView contentText;

    /**
     * titleImage上的文字背景
     */
    private TextView bgText;

    /**
     * 用户名字
     */
    private TextView userNameText;

    /**
     * 用户职务
     */
    private TextView userGroupText;

    /**
     * 公司名称
     */
    private TextView compNameText;

    /**
     * 地址
     */
    private TextView addressText;

    /**
     * 电话
     */
    private TextView phoneText;

    /**
     * 提示
     */
    private TextView hintText;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 公司logo
     */
    private ImageView compLogo;

    /**
     * 波纹
     */
    private ImageView waveImage;

    /**
     * 通知消息实体类
     */
    private ConnectionNotifyMessageListItemBean noticeBean;

    /**
     * 用户头像图片
     */
    private CircleImageView userLogo;

    /**
     * 标题图片
     */
    private TopRounderImageView titleImage;

    /**
     * 编辑框
     */
    private EditText contentEdit;

    /**
     * 提示框
     */
    private Dialog dialog;

    /**
     * 人脉详情
     */
    private ConnectionInfoBean connectionInfo;

    /**
     * 是否保存了
     */
    private boolean saved = false;
    /**
     *波纹bitmap
     */
    private Bitmap waveBitmap;
    /**
     *标记（0查看通知，其他为发送消息）
     */
    private int flag;
    /**
     *接受者id
     */
    private String recvUid;
    /**
     * 初始化界面
     */
    @Override
    protected void initView()
    {
        // Tints the status bar with the list title color; the tint manager is only kept in this
        // local variable.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // fillViews and the request callbacks read these fields, so they must be bound before any
        // request returns.
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        backText = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        deleteIcon = (ImageView) findView(R.id.include_topbar_iv_delete);
        saveText = (TextView) findView(R.id.connection_nofity_message_info_tv_save);
        saveLayout = (MaterialRippleLayout) findView(R.id.connection_nofity_message_info_mrl_save);
        savedText = (TextView) findView(R.id.connection_notify_message_info_tv_saved);
        titleHint = (TextView) findView(R.id.connection_notify_message_info_tv_title_hint);
        titleHintLine = (TextView) findView(R.id.connection_notify_message_info_tv_title_hint_line);
        contentText = (TextView) findView(R.id.connection_notify_message_info_tv_content);
        hintText = (TextView) findView(R.id.connection_notify_message_info_tv_hint);
        bgText = (TextView) findView(R.id.connection_notify_message_info_tv_bg);
        userNameText = (TextView) findView(R.id.connection_notify_message_info_tv_user_name);
        userGroupText = (TextView) findView(R.id.connection_notify_message_info_tv_user_group);
        compNameText = (TextView) findView(R.id.connection_notify_message_info_tv_comp_name);
        addressText = (TextView) findView(R.id.connection_notify_message_info_tv_address);
        phoneText = (TextView) findView(R.id.connection_notify_message_info_tv_phone);
        compLogo = (ImageView) findView(R.id.connection_notify_message_info_iv_comp_logo);
        waveImage = (ImageView) findView(R.id.connection_notify_message_info_iv_wave);
        savedCheck = (DrawHookView) findView(R.id.connection_notify_message_info_iv_saved);
        userLogo = (CircleImageView) findView(R.id.connection_notify_message_info_ci_user_logo);
        titleImage = (TopRounderImageView) findView(R.id.connection_notify_message_info_tiv_title);
        contentEdit = (EditText) findView(R.id.connection_notify_message_info_et_content);
        // The back text is shown in both modes; the right button, delete icon and save area keep
        // their layout state until fillViews picks the ones for the current mode.
        backText.setVisibility(View.VISIBLE);
        // Each clickable view gets an ActivityClickListener built around this activity; onClick
        // below handles the same ids.
        saveText.setOnClickListener(new ActivityClickListener(this));
        backText.setOnClickListener(new ActivityClickListener(this));
        rightButton.setOnClickListener(new ActivityClickListener(this));
        deleteIcon.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * The wave bitmap is decoded before the card request starts because fillViews tiles it when
     * the card arrives. With flag 0 the notice bean must be in the intent, since clearNotice,
     * loadConnectionInfo and fillViews all dereference it. Otherwise only recvUid is read and
     * noticeBean stays null.
     */
    @Override
    protected void initData()
    {
        waveBitmap= BitmapLoader.decodeResource(context,R.mipmap.connection_notify_message_info_iv_wave);
        // A missing extra defaults to 0, so an intent without "flag" opens in notice mode.
        flag=getIntent().getIntExtra("flag",0);
        if(flag==0){
            noticeBean = (ConnectionNotifyMessageListItemBean) getIntent().getSerializableExtra("bean");
            // The title text differs by mode: the notice title here, the compose title in the else
            // branch.
            titleText.setText(R.string.connection_notify_message_title);
            // Marks the notice read on the server in parallel with the card load below; it shows
            // nothing to the user.
            clearNotice();
        }else{
            recvUid=getIntent().getStringExtra("recvUid");
            titleText.setText(R.string.connection_notify_message_info_wx_title);

        }
        // Runs in both modes; the screen is only filled if this request succeeds with a non-null
        // card.
        loadConnectionInfo();


    }
    /**
     * Supplies the layout resource for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_notify_message_info;
    }


    /**
     * 组件单击事件处理类
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id. The dialog's confirm and cancel buttons are wired to this same
        // listener in showDeleteDialog, so those taps land here too, and those two cases use the
        // dialog field set there.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:  // 返回按钮
                goBack();
                break;

            case R.id.connection_nofity_message_info_tv_save: // 保存名片按钮
                saveConnection();
                break;

            case R.id.include_topbar_iv_delete: // 删除通知
                showDeleteDialog();
                break;
            case R.id.include_topbar_tv_right_button:
                // Send is refused when the edit box is blank after trimming: "   " shows the hint
                // toast and makes no request. sendNotice sends the trimmed text.
                if(TextUtils.isEmpty(contentEdit.getText().toString().trim())){
                    ToastCompat.makeToast(context,R.string.connection_notify_message_info_wx_et_content_hint,Toast.LENGTH_SHORT).show();
                }else{
                    sendNotice();
                }
                break;
            // Confirm dismisses the dialog and then starts the delete request; it is only
            // reachable after showDeleteDialog has set dialog.
            case R.id.dialog_notice_confirm: // 删除通知
                dialog.cancel();
                deleteNotice();
                break;

            case R.id.dialog_notice_cancle: // 取消
                dialog.cancel();
                break;

            default:
                break;

        }
    }

    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {
        // Hardware back also goes through goBack, so a saved card is reported to the caller the
        // same way as with the top-bar back button.
        goBack();
    }


    /**
     * 返回
     */
    private void goBack() {
        // Only a successful saveConnection sets saved. In that case the caller gets result code 11
        // with isSave=true; otherwise no result is set here. The intent only carries the extra
        // back through setResult and is never started.
        if (saved) {
            Intent intent = new Intent(context, ConnectionNotifyMessageFragment.class);
            intent.putExtra("isSave", true);
            setResult(11, intent);
        }
        finish();
    }

    /**
     * 顶部toolbar 删除图标摁显示框
     */
    private void showDeleteDialog() {
        // Builds a new dialog on each tap and keeps it in the field so onClick can cancel it. The
        // window is stretched to full screen, and a touch outside the content cancels it without
        // deleting.
        dialog = new Dialog(context, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.setCanceledOnTouchOutside(true);
        Button cancleButton = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_notice_content);

        // The message comes from the delete_content string; both buttons are routed to onClick.
        content.setText(context.getString(R.string.delete_content));

        confirmButton.setOnClickListener(new ActivityClickListener(this));
        cancleButton.setOnClickListener(new ActivityClickListener(this));
        dialog.show();
    }

    /**
     * 填充组件
     */
    private void fillViews() {
        // Called only from the card request's success callback, with connectionInfo non-null. The
        // wave bitmap is wrapped in a drawable that repeats horizontally and clamps its edge
        // pixels vertically, so it can span any width.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(waveBitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        waveImage.setImageDrawable(bitmapDrawable);
        // In notice mode the delete icon is shown. For notice_type 4 nothing else is toggled. For
        // other types, isHaveSave 1 shows the saved mark; any other value shows the save button
        // and hint, and for notice_type 1 also the notice content and the wave.
        if(flag==0){
            deleteIcon.setVisibility(View.VISIBLE);
            if (noticeBean.notice_type != 4) {
                if (connectionInfo.isHaveSave == 1) {
                    saveText.setVisibility(View.GONE);
                    saveLayout.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    contentText.setVisibility(View.GONE);
                    waveImage.setVisibility(View.GONE);
                    savedText.setVisibility(View.VISIBLE);
                    savedCheck.setVisibility(View.VISIBLE);
                } else {

                    if (noticeBean.notice_type == 1) {
                        contentText.setVisibility(View.VISIBLE);
                        waveImage.setVisibility(View.VISIBLE);
                        contentText.setText(noticeBean.content);
                    } else {
                        contentText.setVisibility(View.GONE);
                        waveImage.setVisibility(View.GONE);
                    }
                    hintText.setVisibility(View.VISIBLE);
                    saveText.setVisibility(View.VISIBLE);
                    saveLayout.setVisibility(View.VISIBLE);

                }
            }
        }else{
            // In compose mode the send button and title hint are shown, together with an edit box
            // preset to a default message and given focus.
            waveImage.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            titleHint.setVisibility(View.VISIBLE);
            titleHintLine.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.send);
            contentEdit.setText(R.string.connection_notify_message_info_wx_et_content);
            contentEdit.setVisibility(View.VISIBLE);
            contentEdit.requestFocus();
        }

        // A relative photo path gets the stored headphotosrc prefix, so "u/1.jpg" becomes the
        // prefix followed by "u/1.jpg". An empty or absolute path instead starts the header with
        // the default background and hides bgText; the loader callback below can still replace it.
        String img = connectionInfo.photo;
        if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
            img = mSharedPreferencesHelper.getString("headphotosrc") + img;
        }else{
            titleImage.setImageResource(R.mipmap.connection_list_item_defalut_bg);
            bgText.setVisibility(View.GONE);
        }
        // Loads the avatar into userLogo; the listener only acts when a load completes.
        mImageLoader.displayImage(img, userLogo, ImageOptions.getDisplayOptions(),new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Fetches the same URI again synchronously to get a bitmap for the header, blurs
                // it with radius 20 and shows the text backdrop. A null result falls back to the
                // default background with bgText hidden.
                Bitmap myBitmap = mImageLoader.loadImageSync(s);
                if (myBitmap!=null){
                    titleImage.setImageBitmap(ImageOptions.blur(myBitmap,20));
                    bgText.setVisibility(View.VISIBLE);
                }else{
                    titleImage.setImageResource(R.mipmap.connection_list_item_defalut_bg);
                    bgText.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Passes 8 to the header image's corner setting. Name and title are set even when they are
        // empty.
        titleImage.setRectAdius(8);
        userNameText.setText(connectionInfo.name);
        userGroupText.setText(connectionInfo.title);

        // The company name row is hidden when the name is null or empty.
        if (!TextUtils.isEmpty(connectionInfo.company_name)) {
            compNameText.setVisibility(View.VISIBLE);
            compNameText.setText(connectionInfo.company_name);
        } else {
            compNameText.setVisibility(View.GONE);
        }

        // The company logo URL follows the same prefixing rule as the avatar, but without a
        // default image or a load listener.
        img = connectionInfo.company_photo;
        if (!TextUtils.isEmpty(img) && !img.startsWith("http")) {
            img = mSharedPreferencesHelper.getString("headphotosrc") + img;
        }
        mImageLoader.displayImage(img, compLogo, ImageOptions.getDisplayOptions());

        // Only the first address is shown; an empty list hides the row.
        if (connectionInfo.addressLists.size() != 0) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(connectionInfo.addressLists.get(0));
        } else {
            addressText.setVisibility(View.GONE);
        }

        // When the phone field holds several comma-separated numbers, only the first is shown:
        // "111,222" displays "111". An empty phone hides the row.
        if (!TextUtils.isEmpty(connectionInfo.phone)) {
            phoneText.setVisibility(View.VISIBLE);
            if (connectionInfo.phone.contains(",")) {
                String temp[] = connectionInfo.phone.split(",");
                phoneText.setText(temp[0]);
            } else {
                phoneText.setText(connectionInfo.phone);
            }
        } else {
            phoneText.setVisibility(View.GONE);
        }

    }

    /**
     * 删除通知
     */
    private void deleteNotice() {

        // Deletes the current notice on the server by its notice_id, so it needs noticeBean from
        // notice mode. Offline it only shows a no-network toast.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("nid", noticeBean.notice_id); //消息id
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token field is the stored token with the stored modelid appended; every request
            // in this class builds it the same way.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies from the persistent store are formatted in browser-compatible style and
            // passed to the post call together with the form params.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new
                    JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            // The progress dialog stays up while the request runs and is dismissed
                            // in onFinish.
                            AppUtils.showDialog(mProgressDialog, ConnectionNotifyMessageInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once this request finishes, asks the client to cancel the requests
                            // it holds for this context.
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();

                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject resultJsonObject) {
                            // On HTTP 200 the server message is toasted whatever the result. Only
                            // an ok result sends isDelete=true back with code 11 and closes the
                            // screen. Any other status code shows the generic data_fail toast.
                            if (statusCode == 200) {
                                String message = JsonDataParser.getMessage(resultJsonObject);
                                ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(resultJsonObject)) {
                                    Intent intent = new Intent(context, ConnectionNotifyMessageFragment.class);
                                    intent.putExtra("isDelete", true);
                                    setResult(11, intent);
                                    finish();
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, resultJsonObject);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取人脉详情
     */
    private void loadConnectionInfo() {
        // Fetches the card to show: in notice mode the card of the notice creator, in compose mode
        // the signed-in user's own card, using the id from the user_id preference.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            if(flag==0){
                params.put("user_id", noticeBean.create_uid);//好友id
            }else {
                params.put("user_id", mSharedPreferencesHelper.getString("user_id"));//本人id
            }
            // The remaining fields are fixed strings sent unchanged on every call.
            params.put("type", "1");
            params.put("isPutCustomer", "1");
            params.put("extendInfostr", "10,15");
            params.put("transfer_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionGetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new
                    JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionNotifyMessageInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();

                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject resultJsonObject) {
                            // Only HTTP 200 with an ok result and a parseable data object fills
                            // the views. Any other outcome leaves the views in their layout state
                            // and shows no toast.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(resultJsonObject)) {
                                    connectionInfo = JsonUtils.parseDataObject(resultJsonObject, ConnectionInfoBean.class);
                                    if (connectionInfo != null) {
                                        fillViews();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, resultJsonObject);
                        }
                    }
            );
        } else {
            // When offline, only a toast is shown and fillViews never runs.
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开通知时清除未读标记
     */
    private void clearNotice() {
        // Posts the notice id with isClear=1 to the detail endpoint so the notice is marked read.
        // It shows no progress and no toast, and ignores the response; offline it does nothing.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("nid", noticeBean.notice_id);//消息id
            params.put("isClear", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeDetailUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }
                    }
            );
        }

    }

    /**
     * 发送通知
     */
    private void sendNotice(){
        // Used two ways. After a save in notice mode it posts type 4 to the card's user_id with no
        // content. In compose mode it posts the trimmed edit text as type 1 to recvUid, tagged
        // with the card's connect_id. In both cases connectionInfo must already be loaded.
        if(NetworkUtil.isNetworkAvailable(context)){
            RequestParams params = new RequestParams();
            if(flag==0){
                params.put("noticeType", "4"); //通知类型
                params.put("recvUid", connectionInfo.user_id); //接收用户id
            }else {
                params.put("content", contentEdit.getText().toString().trim()); //消息内容
                params.put("noticeType", "1"); //通知类型
                params.put("recvUid", recvUid); //接收用户id
                params.put("objId", connectionInfo.connect_id); //人脉ID
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Both modes post to the notice-add endpoint; only the params differ.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.compNoticeAddUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new
                    JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionNotifyMessageInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();

                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject resultJsonObject) {
                            // In notice mode a 200 reply is handled silently. Only compose mode
                            // toasts the server message and, on an ok result, leaves through
                            // goBack.
                            if (statusCode == 200) {
                                if(flag!=0){
                                String message = JsonDataParser.getMessage(resultJsonObject);
                                ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(resultJsonObject)) {
                                    goBack();
                                }
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, resultJsonObject);
                        }
                    }
            );
        }else{
            ToastCompat.makeToast(context,R.string.no_net,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存人脉
     */
    private void saveConnection() {
        // Saves the shown card by posting its connect_id with type 3 to the change-type endpoint.
        // On an ok result it copies the card's numbers into the local call-show table, sets saved,
        // and replaces the save controls with the saved mark.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("connect_ids", connectionInfo.connect_id);//人脉id
            params.put("type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionChangeTypeUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null,
                    new JsonHttpResponseHandler(context) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionNotifyMessageInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject resultJsonObject) {
                            if (statusCode == 200) {
                                // The server message is toasted on any 200 reply, before the
                                // result is checked.
                                String message = JsonDataParser.getMessage(resultJsonObject);
                                ToastCompat.makeToast(context, message, Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(resultJsonObject)) {

                                    // Each number in phone is split on commas and numbers already
                                    // in the table are skipped. For phone "111,222" with 111
                                    // already present, only 222 is inserted, as a row carrying the
                                    // card's name, company, title and photo.
                                    if (!TextUtils.isEmpty(connectionInfo.phone)) {
                                        if (connectionInfo.phone.contains(",")) {
                                            String temp[] = connectionInfo.phone.split(",");
                                            for (String item : temp) {
                                                if (DatabaseManager2.getInstance(context).hasCallShow(item))
                                                    continue;

                                                ConnectionListItemBean item2 = new ConnectionListItemBean("", connectionInfo.name,
                                                        connectionInfo.company_name, connectionInfo.title, item, "", connectionInfo.photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(item2);
                                            }
                                        } else {
                                            boolean isExist = DatabaseManager2.getInstance(context).hasCallShow(connectionInfo.phone);
                                            if (!isExist) {
                                                ConnectionListItemBean item = new ConnectionListItemBean("", connectionInfo.name,
                                                        connectionInfo.company_name, connectionInfo.title, connectionInfo.phone, "", connectionInfo.photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(item);
                                            }
                                        }
                                    }


                                    // contact_tel gets the same per-number insert with the same
                                    // hasCallShow check.
                                    if (!TextUtils.isEmpty(connectionInfo.contact_tel)) {
                                        if (connectionInfo.contact_tel.contains(",")) {
                                            String temp[] = connectionInfo.contact_tel.split(",");
                                            for (String item : temp) {

                                                if (DatabaseManager2.getInstance(context).hasCallShow(item))
                                                    continue;

                                                ConnectionListItemBean item2 = new ConnectionListItemBean("", connectionInfo.name,
                                                        connectionInfo.company_name, connectionInfo.title, item, "", connectionInfo.photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(item2);
                                            }
                                        } else {
                                            boolean isExist = DatabaseManager2.getInstance(context).hasCallShow(connectionInfo.contact_tel);
                                            if (!isExist) {
                                                ConnectionListItemBean item = new ConnectionListItemBean("", connectionInfo.name,
                                                        connectionInfo.company_name, connectionInfo.title, connectionInfo.contact_tel, "", connectionInfo.photo);
                                                DatabaseManager2.getInstance(context).insertCallShow(item);
                                            }
                                        }
                                    }
                                    // Setting saved makes goBack report isSave=true to the caller.
                                    saved = true;

                                    // For notice_type 1 the notice content and wave are hidden,
                                    // and sendNotice posts a type 4 notice to the card's user_id.
                                    if (noticeBean.notice_type == 1) {
                                        contentText.setVisibility(View.GONE);
                                        waveImage.setVisibility(View.GONE);
                                        //保存后发送通知给对方
                                        sendNotice();
                                    }
                                    // Shows the saved state in place of the save controls, like
                                    // the isHaveSave 1 branch in fillViews.
                                    saveText.setVisibility(View.GONE);
                                    saveLayout.setVisibility(View.GONE);
                                    hintText.setVisibility(View.GONE);
                                    savedText.setVisibility(View.VISIBLE);
                                    savedCheck.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, resultJsonObject);
                        }
                    }
            );
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops this activity's reference to the wave bitmap before the base class is destroyed.
     */
    @Override
    protected void onDestroy() {
        waveBitmap = null;
        super.onDestroy();
    }
}
