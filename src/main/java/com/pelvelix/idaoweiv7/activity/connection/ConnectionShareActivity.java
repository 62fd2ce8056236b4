/*
 * Shows a contact card with name, company, title, avatar and two QR codes, and lets the user share
 * it by SMS or through the colleague chat picker. initView finds the views and sends their clicks
 * to onClick. initData then takes the card bean and a flag from the launching intent and draws the
 * bean at once through showShareInfo. When the flag is 1 it also fetches the card from the server,
 * replacing bean and redrawing on success. The SMS and chat cases read bean, so a card must have
 * been loaded before they run, while isScan tracks which of the two QR codes the toggle shows.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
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
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 脉脉- 分享名片
 */
public class ConnectionShareActivity extends BaseActivity implements View.OnClickListener{

    /** 标题 **/ 
    private TextView tvTitle;
    
    /** 标题-返回 **/ 
    private TextView tvBack;

    /** 名片-姓名 **/
    private TextView tvName;

    /** 名片-公司 **/
    private TextView tvCompName;

    /** 名片-职位 **/
    private TextView tvJobTitle;

    /** 切换扫码 **/
    private TextView tvChangeScan;

    /** 扫一扫提示文件 **/
    private TextView tvHint;

    /** 脉脉用户-二维码 **/
    private ImageView ivUserCode;

    /** 非脉脉用户-二维码 **/
    private ImageView ivNotUserCode;

    /** 短信分享 **/
    private FullRoundAngleImageView riSms;

    /** 微信好友分享 **/
    private FullRoundAngleImageView riWx;

    /** 分享人头像 **/
    private CircleImageView ciLogo;

    /** 当前页面类型 (1:查看自己名片;其他:查看给别人分享名片) **/
    private int shareFlag;

    /** 当前条脉脉详情 **/
    private ConnectionInfoBean bean;

    /** 默认显示脉脉二维码 **/
    private boolean isScan = true;

    /**
     * Supplies the layout that holds the top bar, the card fields, both QR images and the two
     * share buttons found in initView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_share;
    }

    @Override
    protected void initView() {
        // Tints the system status bar with the list-title colour before any view lookups.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        tvBack = (TextView) findView(R.id.include_topbar_tv_back);
        tvTitle = (TextView) findView(R.id.include_topbar_tv_title);
        tvName = (TextView) findView(R.id.connection_share_tv_name);
        tvCompName = (TextView) findView(R.id.connection_share_tv_comp_name);
        tvJobTitle = (TextView) findView(R.id.connection_share_tv_title);
        tvChangeScan = (TextView) findView(R.id.connection_share_tv_change_scan);
        tvHint = (TextView) findView(R.id.connection_share_tv_hint);
        ivUserCode = (ImageView) findView(R.id.connection_share_user_iv_code);
        ivNotUserCode = (ImageView) findView(R.id.connection_share_not_user_iv_code);
        riSms = (FullRoundAngleImageView) findView(R.id.connection_share_ri_sms);
        riWx = (FullRoundAngleImageView) findView(R.id.connection_share_ri_wx);
        ciLogo = (CircleImageView) findView(R.id.connection_share_ci_logo);

        // The shared top bar's back button is made visible here; its listener and the others below
        // are ActivityClickListener objects built on this activity, which implements
        // View.OnClickListener.
        tvBack.setVisibility(View.VISIBLE);
        
        tvBack.setOnClickListener(new ActivityClickListener(this));
        riSms.setOnClickListener(new ActivityClickListener(this));
        riWx.setOnClickListener(new ActivityClickListener(this));
        tvChangeScan.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Dispatches by view id: back finishes, SMS and chat share the current bean, and the toggle
     * swaps which QR code is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
                
            case R.id.connection_share_ri_sms:
                // Builds the SMS body line by line: a fixed intro text, then the name, then
                // company, position and phone only when non-empty, each written as label, colon,
                // value and newline.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(context.getString(R.string.connection_share_tv_sms_send_text));
                stringBuffer.append("\n");
                stringBuffer.append(bean.name);
                stringBuffer.append("\n");
                if (!TextUtils.isEmpty(bean.company_name)) {
                    stringBuffer.append(context.getString(R.string.company));
                    stringBuffer.append(":");
                    stringBuffer.append(bean.company_name);
                    stringBuffer.append("\n");
                }
                if (!TextUtils.isEmpty(bean.title)) {
                    stringBuffer.append(context.getString(R.string.customer_contact_position));
                    stringBuffer.append(":");
                    stringBuffer.append(bean.title);
                    stringBuffer.append("\n");
                }
                if (!TextUtils.isEmpty(bean.phone)) {
                    // Only the first number is sent when several are stored comma-separated; for
                    // "111,222", substring(0, indexOf(",")) yields "111".
                    if (bean.phone.contains(",")){
                        stringBuffer.append(context.getString(R.string.customer_contact_phone));
                        stringBuffer.append(":");
                        stringBuffer.append(bean.phone.substring(0, bean.phone.indexOf(",")));
                        stringBuffer.append("\n");
                    } else {
                        stringBuffer.append(context.getString(R.string.customer_contact_phone));
                        stringBuffer.append(":");
                        stringBuffer.append(bean.phone);
                        stringBuffer.append("\n");
                    }
                }
                // Adds only the first address, with no newline after it because it is the last
                // line.
                if (bean.addressLists.size() != 0) {
                    stringBuffer.append(context.getString(R.string.customer_address));
                    stringBuffer.append(":");
                    stringBuffer.append(bean.addressLists.get(0));
                }
                // ACTION_SENDTO with a bare "smsto:" URI opens an SMS app with no recipient set,
                // so the user picks one; the text is passed in the "sms_body" extra.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", stringBuffer.toString());
                context.startActivity(intent);
                break;
                
            case R.id.connection_share_ri_wx:
                // Flag 2 and the content string go to the chat picker; content begins with the
                // share marker and repeats it before each of connect_id, name, title, company_name
                // and photo, so the five values can be separated on that marker.
                Intent intent1 = new Intent(context, SelectChatColleaguesActivity.class);
                intent1.putExtra("flag", 2);
                intent1.putExtra("content", "pelvelix_connection_share;" + bean.connect_id + "pelvelix_connection_share;"
                        + bean.name + "pelvelix_connection_share;" + bean.title + "pelvelix_connection_share;"
                        + bean.company_name + "pelvelix_connection_share;" + bean.photo);
                context.startActivity(intent1);
                break;
                
            case R.id.connection_share_tv_change_scan:
                // Each tap flips isScan and shows exactly one of the two QR images, and the hint
                // text changes with it so it matches the code on screen.
                if (isScan) {
                    // 当前为脉脉二维码，切换为非脉脉二维码，切换提示
                    isScan = false;
                    ivUserCode.setVisibility(View.GONE);
                    ivNotUserCode.setVisibility(View.VISIBLE);
                    tvHint.setText(R.string.connection_share_tv_text2);
                } else {
                    // 当前为非脉脉二维码，切换为脉脉二维码，切换提示
                    isScan = true;
                    ivUserCode.setVisibility(View.VISIBLE);
                    ivNotUserCode.setVisibility(View.GONE);
                    tvHint.setText(R.string.connection_share_tv_text);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // Flag 1 means the user's own card; any other value, including the default 0 when the
        // extra is absent, means a card being shared with someone else.
        shareFlag = this.getIntent().getIntExtra("flag", 0);
        // The bean may be absent; then nothing is drawn until a server request, made only for flag
        // 1, returns a card.
        bean = (ConnectionInfoBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            showShareInfo();
        }
        // For the own card the title changes and the server copy is fetched, so fresh data
        // replaces whatever the intent carried.
        if (shareFlag == 1) {
            // 查看自己二维码名片
            tvTitle.setText(R.string.connection_self_info_tv_mine_code);
            requestShareInfo();
        } else {
            // 查看给别人二维码名片
           tvTitle.setText(R.string.share);
        }
    }

    /** 获取分享名片信息 **/
    private void requestShareInfo() {
        // Without a network only a toast is shown, and the intent's bean, if any, stays on screen.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();

        // user_id, productid, token and modelid come from shared preferences; token and modelid
        // are joined and sent as one token value.
        params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
        params.put("type", "1");
        params.put("os", "1");
        params.put("ver", "9.55");
        params.put("productid", mSharedPreferencesHelper.getString("productid"));
        params.put("token", mSharedPreferencesHelper.getString("token")
                + mSharedPreferencesHelper.getString("modelid"));

        // Cookies from the persistent store are formatted into a header value so the request
        // carries the stored session cookies.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
        mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionGetUrl,
                cookieSpecBase.formatCookies(myCookieStore.getCookies()), params, null,
                new JsonHttpResponseHandler(context) {
                    @Override
                    public void onFinish() {
                        // The progress dialog opened in onStart is closed after any outcome, and
                        // requests still registered for this context are cancelled.
                        AppUtils.dismissDialog(mProgressDialog);
                        mAsyncHttpClient.cancelRequests(context, true);
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        AppUtils.showDialog(mProgressDialog, ConnectionShareActivity.this);
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(final int statusCode, final JSONObject response) {
                        // bean is replaced only for HTTP 200 with a result the parser reports as
                        // OK and a non-null parsed object; any other outcome leaves the current
                        // card as it was.
                        if (statusCode == 200) {
                            if (JsonDataParser.isResultOk(response)) {
                                bean = JsonUtils
                                        .parseDataObject(response, ConnectionInfoBean.class);
                                if (bean != null) {
                                    showShareInfo();
                                }
                            }
                        }
                        super.onSuccess(statusCode, response);
                    }
                });
    }
    
    /** 展示名片信息**/
    private void showShareInfo() {
        // 名片信息
        tvName.setText(bean.name);
        // Name and title are set even when empty, while an empty company hides its row instead.
        tvJobTitle.setText(bean.title);

        if (!TextUtils.isEmpty(bean.company_name)) {
            tvCompName.setText(bean.company_name);
        } else {
            tvCompName.setVisibility(View.GONE);
        }

        // 姓名logo
        String avatar = bean.photo;
        // Relative photo paths get the stored headphotosrc prefix; values already starting with
        // "http" are used as they are, and empty ones reach the loader unchanged.
        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
            avatar = mSharedPreferencesHelper.getString("headphotosrc") + avatar;
        }
        // 加载头像
        mImageLoader.displayImage(avatar, ciLogo, ImageOptions.getHeadPhotoOptions());
        
        // 脉脉二维码
        StringBuffer stringBuilder = new StringBuffer();
        // The in-app code encodes a fixed prefix followed by connect_id, so connect_id 42 gives
        // that prefix with "42" appended.
        stringBuilder.append("idaowei:connection:connect_id:").append(bean.connect_id);
        
        // Both images are drawn by AppUtils.createQrCode from a string: this one from the prefixed
        // id, the next one from the site URL ending in "card-" plus connect_id plus ".html".
        Bitmap qrBitmap = AppUtils.createQrCode(stringBuilder.toString());
        ivUserCode.setImageBitmap(qrBitmap);
        
        // 非脉脉用户二维码
        ivNotUserCode.setImageBitmap(AppUtils.createQrCode(ApiUrls.siteBaseUrl + ApiUrls.apiRoot +
                "card-" + bean.connect_id + ".html"));

        // The share buttons appear only once a card is drawn, and every redraw resets the view to
        // the in-app code with the web code hidden.
        riSms.setVisibility(View.VISIBLE);
        riWx.setVisibility(View.VISIBLE);
        ivUserCode.setVisibility(View.VISIBLE);
        ivNotUserCode.setVisibility(View.GONE);
    }
}
