/*
 * Shows the card of the user whose user_id is stored in preferences. On start it posts that id and
 * the stored token to the contact-detail endpoint and parses the reply into a ConnectionInfoBean
 * kept in connectionInfo. bindCardData then fills the cover, logos, name, company, first address,
 * first phone, tags and share switch from that bean. The bean is the shared state: the edit and
 * label screens receive it, their results replace it or its tags and trigger a rebind, and the
 * share switch posts is_share changes and then resets itself to whatever the bean holds.
 */
package com.pelvelix.idaoweiv7.activity.connection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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
import com.pelvelix.idaoweiv7.view.TagView;
import com.pelvelix.idaoweiv7.view.TopRounderImageView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.suke.widget.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/*
 * “我的”名片
 */

public class ConnectionMineCardActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private TextView backButton;
    private TextView rightButton;
    private TextView titleText;
    private TextView shareText;
    private RelativeLayout infoLayout;
    private TextView userNameText;
    private TextView userGroupText;
    private TextView compNameText;
    private TextView siteText;
    private TextView coverText;
    private TextView addLabelText;
    private TextView phoneText;
    private TagView tagView;
    private TextView mineLabelText;
    private TextView labelLineText;
    private TopRounderImageView coverImage;
    private ImageView compLogoImage;
    private CircleImageView userLogoImage;
    private SwitchButton shareSwitch;

    /**
     * Card data from the last successful load or from an edit screen's result; null until the
     * first load succeeds, which the info-area click and the switch listener check before using
     * it.
     */
    private ConnectionInfoBean connectionInfo;

    /**
     * Request codes let onActivityResult tell an edit-screen result (11) from a label-screen
     * result (12).
     */
    private final int REQUEST_INFO = 11;//请求详情
    private final int REQUEST_TAGS = 12;//请求标签页面

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_mine_card;
    }

    /**
     * Only the back, share, info area and add-label views get click listeners here; the top-right
     * button is wired in bindCardData, so it cannot open the editor before a bean has been bound.
     */
    @Override
    protected void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        backButton = (TextView) findView(R.id.include_topbar_tv_back);
        rightButton = (TextView) findView(R.id.include_topbar_tv_right_button);
        shareText = (TextView) findView(R.id.connection_mine_card_tv_share);
        infoLayout = (RelativeLayout) findView(R.id.connection_mine_card_rel_info);
        titleText = (TextView) findView(R.id.include_topbar_tv_title);
        userNameText = (TextView) findView(R.id.connection_mine_card_tv_user_name);
        userGroupText = (TextView) findView(R.id.connection_mine_card_tv_user_group);
        compNameText = (TextView) findView(R.id.connection_mine_card_tv_comp_name);
        siteText = (TextView) findView(R.id.connection_mine_card_tv_site);
        coverText = (TextView) findView(R.id.connection_mine_card_tv_bg);
        addLabelText = (TextView) findView(R.id.connection_mine_card_tv_add_label);
        phoneText = (TextView) findView(R.id.connection_mine_card_tv_phone);
        tagView = (TagView) findView(R.id.connection_mine_card_tagview);
        mineLabelText = (TextView) findView(R.id.connection_mine_card_tv_mine_label);
        labelLineText = (TextView) findView(R.id.connection_mine_card_tv_label_line);
        coverImage = (TopRounderImageView) findView(R.id.connection_mine_card_tiv_title);
        compLogoImage = (ImageView) findView(R.id.connection_mine_card_iv_comp_logo);
        userLogoImage = (CircleImageView) findView(R.id.connection_mine_card_ci_user_logo);
        shareSwitch = (SwitchButton) findView(R.id.connection_mine_card_sb_label_search);

        titleText.setText(R.string.connection_mine_card_title);
        shareText.setText(R.string.connection_mine_card_share);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityClickListener(this));
        shareText.setOnClickListener(new ActivityClickListener(this));
        infoLayout.setOnClickListener(new ActivityClickListener(this));
        addLabelText.setOnClickListener(new ActivityClickListener(this));
        // The switch listener is attached before any data exists; onCheckedChanged ignores every
        // change while connectionInfo is null.
        shareSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        loadCardInfo();
    }

    /**
     * 加载基本信息
     */
    private void loadCardInfo() {
        // Without a network connection only a toast is shown and nothing is requested, so the card
        // stays unbound and connectionInfo stays null.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("user_id", mSharedPreferencesHelper.getString("user_id"));
            params.put("type", "1");
            params.put("isPutCustomer", "1");
            params.put("extendInfostr", "10,15");
            params.put("transfer_type", "2");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token joined directly to the stored modelid, with
            // no separator.
            params.put("token",
                    mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Cookies saved by earlier requests are formatted into headers with browser-compatible
            // rules and sent along with the form parameters.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionGetUrl, cookieSpecBase
                    .formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
                    null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            // The progress dialog opens when the request starts and is dismissed
                            // in onFinish, which runs after both success and failure.
                            AppUtils.showDialog(mProgressDialog, ConnectionMineCardActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The card is bound only when the HTTP status is 200, the payload
                            // reports success and it parses into a bean; any other outcome leaves
                            // the views as they were and shows no message here.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    connectionInfo = JsonUtils.parseDataObject(response, ConnectionInfoBean.class);
                                    if (connectionInfo != null) {
                                        bindCardData();
                                    }
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // Once this request finishes, any other requests tied to this context
                            // are cancelled too.
                            mAsyncHttpClient.cancelRequests(ConnectionMineCardActivity.this.mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 绑定数据
     */
    private void bindCardData() {
        // Runs after the first load and after every edit or label result, so each optional view is
        // set explicitly to visible or gone on both branches instead of relying on its earlier
        // state.
        rightButton.setText(R.string.project_info);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new ActivityClickListener(this));

        // A relative photo path becomes a full URL by prefixing the stored headphotosrc value,
        // e.g. avatar.jpg becomes headphotosrc + avatar.jpg. An empty path or one already starting
        // with http is kept as is, and the default cover is shown until an image loads.
        String titlePath = connectionInfo.photo;
        if (!TextUtils.isEmpty(titlePath) && !titlePath.startsWith("http")) {
            titlePath = mSharedPreferencesHelper.getString("headphotosrc") + titlePath;
        } else {//默认背景
            coverImage.setImageResource(R.mipmap.connection_list_item_defalut_bg);
            coverText.setVisibility(View.GONE);
        }

        // The same photo fills the round avatar and, once loaded, is fetched again synchronously
        // and blurred with radius 20 to make the cover; if that fetch returns null the default
        // cover is used and its caption hidden.
        mImageLoader.displayImage(titlePath, userLogoImage, ImageOptions.getDisplayOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        Bitmap bitmap = mImageLoader.loadImageSync(arg0);
                        if (bitmap != null) {
                            coverImage.setImageBitmap(ImageOptions.blur(bitmap, 20));
                            coverText.setVisibility(View.VISIBLE);
                        } else {
                            coverImage.setImageResource(R.mipmap.connection_list_item_defalut_bg);
                            coverText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                }
        );
        coverImage.setRectAdius(6.0f);

        userNameText.setText(connectionInfo.name);
        userGroupText.setText(connectionInfo.title);

        if (!TextUtils.isEmpty(connectionInfo.company_name)) {
            compNameText.setVisibility(View.VISIBLE);
            compNameText.setText(connectionInfo.company_name);
        } else {
            compNameText.setVisibility(View.GONE);
        }

        // Company logo paths get the same headphotosrc prefix when relative; an empty path is
        // passed to the loader unchanged.
        String companyPath = connectionInfo.company_photo;
        if (!TextUtils.isEmpty(companyPath) && !companyPath.startsWith("http")) {
            companyPath = mSharedPreferencesHelper.getString("headphotosrc") + companyPath;
        }
        mImageLoader.displayImage(companyPath, compLogoImage, ImageOptions.getDisplayOptions());

        // Only the first entry of addressLists is shown; an empty list hides the address line.
        if (connectionInfo.addressLists.size() != 0) {
            siteText.setVisibility(View.VISIBLE);
            siteText.setText(connectionInfo.addressLists.get(0));
        } else {
            siteText.setVisibility(View.GONE);
        }

        // Several numbers arrive comma-separated and only the first is shown, e.g. "a,b" displays
        // "a"; a string with no comma is shown whole.
        if (!TextUtils.isEmpty(connectionInfo.phone)) {
            phoneText.setVisibility(View.VISIBLE);
            if (connectionInfo.phone.contains(",")) {
                String[] phones = connectionInfo.phone.split(",");
                phoneText.setText(phones[0]);
            } else {
                phoneText.setText(connectionInfo.phone);
            }
        } else {
            phoneText.setVisibility(View.GONE);
        }

        // Tags are one comma-separated string: "x,y" becomes two chips x and y, and a string
        // without a comma becomes a single chip. With tags the add-label prompt is hidden; without
        // them the chip view is hidden and the prompt shown, while the heading and divider stay
        // visible in both cases.
        if (!TextUtils.isEmpty(connectionInfo.tags)) {
            ConnectionInfoLabelAdapter adapter = new ConnectionInfoLabelAdapter(mContext);
            List<String> datas = new ArrayList<>();
            addLabelText.setVisibility(View.GONE);
            mineLabelText.setVisibility(View.VISIBLE);
            labelLineText.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
            if (connectionInfo.tags.contains(",")) {
                Collections.addAll(datas, connectionInfo.tags.split(","));
            } else {
                datas.add(connectionInfo.tags);
            }
            adapter.setItems(datas);
            tagView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            tagView.setVisibility(View.GONE);
            mineLabelText.setVisibility(View.VISIBLE);
            labelLineText.setVisibility(View.VISIBLE);
            addLabelText.setVisibility(View.VISIBLE);
        }

        // The switch mirrors is_share; because onCheckedChanged acts only when the switch and
        // is_share differ, setting it here sends no share request.
        if (connectionInfo.is_share == 1) {
            shareSwitch.setChecked(true);
        } else {
            shareSwitch.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            // Both the top-right button and the info area open the editor in mode 2 with the
            // current bean; the button only gets its listener once a bean has been bound, while
            // the info area checks for null itself.
            case R.id.include_topbar_tv_right_button://联系人编辑
                Intent intent2 = new Intent(mContext, ConnectionInfoActivity.class);
                intent2.putExtra("flag", 2);
                intent2.putExtra("bean", connectionInfo);
                startActivityForResult(intent2, REQUEST_INFO);
                break;
            case R.id.connection_mine_card_rel_info:
                if (connectionInfo != null) {//往联系人编辑中传递数据
                    Intent intent = new Intent(mContext, ConnectionInfoActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("bean", connectionInfo);
                    startActivityForResult(intent, REQUEST_INFO);
                }
                break;
            // The share screen receives the bean as it stands and is started without expecting a
            // result.
            case R.id.connection_mine_card_tv_share:
                Intent shareIntent = new Intent(mContext, ConnectionShareActivity.class);
                shareIntent.putExtra("bean", connectionInfo);
                mContext.startActivity(shareIntent);
                break;
            // The label screen opens in mode 4 with the card's name, its connect_id and an empty
            // tags list; its answer returns under REQUEST_TAGS.
            case R.id.connection_mine_card_tv_add_label:
                Intent intent = new Intent(mContext, ConnectionLabelActivity.class);
                intent.putExtra("flag", 4);
                intent.putExtra("name", connectionInfo.name);
                intent.putExtra("connect_id", connectionInfo.connect_id);
                ArrayList<String> lableList = new ArrayList<>();
                intent.putStringArrayListExtra("tags", lableList);
                startActivityForResult(intent, REQUEST_TAGS);
                break;
            default:
                break;
        }
    }

    /**
     * Both cases act whenever data is present, without checking resultCode. An edit result
     * replaces the whole bean and returns before super is called; a label result only overwrites
     * the tags string on the existing bean before rebinding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INFO && data != null) {//名片页面编辑
            connectionInfo = (ConnectionInfoBean) data.getSerializableExtra("bean");
            if (connectionInfo != null) {
                bindCardData();
            }
            return;
        } else if (requestCode == REQUEST_TAGS && data != null) {//返回标签
            connectionInfo.tags = data.getStringExtra("tags");
            bindCardData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A request is sent only when the switch disagrees with the stored flag, e.g. is_share 0
     * switched on sends 1; switching to the value already stored sends nothing.
     */
    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        if (connectionInfo != null) {
            if (connectionInfo.is_share == 0 && isChecked) {
                updateShareState(1);
            } else if (connectionInfo.is_share == 1 && !isChecked) {
                updateShareState(0);
            }
        }
    }

    /**
     * 设置名片共享状态
     *
     * @param is_share 是否共享(1是 0否）
     */
    private void updateShareState(final int is_share) {

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // connect_id selects whose share flag changes; the token is built the same way as in
            // loadCardInfo.
            params.put("connect_id", connectionInfo.connect_id);
            params.put("is_share", String.valueOf(is_share));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",
                    mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.connectionSetShareUrl, cookieSpecBase
                    .formatCookies(new PersistentCookieStore(mContext).getCookies()), params,
                    null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, ConnectionMineCardActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // The server's message is shown for any 200 reply, but the local
                            // is_share changes only when the payload reports success.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(ConnectionMineCardActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    connectionInfo.is_share = is_share;
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(ConnectionMineCardActivity.this.mContext, true);
                            // The switch is reset from is_share after every finished request, so a
                            // rejected change reverts it: with is_share 0, switching on sends 1,
                            // and if the server refuses, is_share stays 0 and the switch goes back
                            // to off.
                            if (connectionInfo.is_share == 1) {
                                shareSwitch.setChecked(true);
                            } else {
                                shareSwitch.setChecked(false);
                            }
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }

    }
}
