/*
 * Shows the details and price options of one advertising media source and lets the user add one
 * chosen price to the cart. initData reads media_type and source_id from the launching intent,
 * sets the title and calls loadInfo; on a good response the parsed AdvertisingMediaBean is stored
 * in info and showInfo fills the views, the price grid and the avatar for that media type. Price
 * taps in onItemClick change the isChecked flags in info.priceInfo, and the add button posts the
 * first checked price through submitPrice. A long press on the account line opens a copy menu, and
 * a quick tap opens the website for media type 2.
 */
package com.pelvelix.idaoweiv7.activity.advertising;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.imageload.ImageOptions;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class AdvertisingMediaPoolInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //返回按钮
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    //标题
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    //页面内容
    @BindView(R.id.advertising_mediapool_info_ll)
    LinearLayout llContent;
    //滚动视图
    @BindView(R.id.advertising_mediapool_info_scrollview)
    ScrollView mScrollview;
    //头像
    @BindView(R.id.advertising_mediapool_info_rai_pic)
    FullRoundAngleImageView raiPic;
    //名称
    @BindView(R.id.advertising_mediapool_info_tv_name)
    TextView tvName;
    //用户信息
    @BindView(R.id.advertising_mediapool_info_tv_account)
    TextView tvAccount;
    //粉丝数
    @BindView(R.id.advertising_mediapool_info_tv_follow_count_text)
    TextView tvFollowCountText;
    /**
     * Holds the follower count for most types; type 5 relabels this row and shows the include
     * value here instead.
     */
    @BindView(R.id.advertising_mediapool_info_tv_follow_count)
    TextView tvFollowCount;
    //认证类型
    @BindView(R.id.advertising_mediapool_info_ll_auth_type)
    LinearLayout llAuthType;
    /**
     * Label of the auth row; types 3, 4 and 5 replace its text, and type 6 hides the whole row.
     */
    @BindView(R.id.advertising_mediapool_info_tv_auth_type_text)
    TextView tvAuthTypeText;
    @BindView(R.id.advertising_mediapool_info_tv_auth_type)
    TextView tvAuthType;
    //用户类型
    @BindView(R.id.advertising_mediapool_info_tv_usertype)
    TextView tvUsertype;
    //地区
    @BindView(R.id.advertising_mediapool_info_tv_area_text)
    TextView tvAreaText;
    /**
     * Area value for every type; its label is replaced for types 2 to 6.
     */
    @BindView(R.id.advertising_mediapool_info_tv_area)
    TextView tvArea;
    //每月更新
    @BindView(R.id.advertising_mediapool_info_ll_month_update)
    LinearLayout llMonthUpdate;
    /**
     * Only type 1 fills this value; every other handled type hides llMonthUpdate.
     */
    @BindView(R.id.advertising_mediapool_info_tv_month_update)
    TextView tvMonthUpdate;
    //文章阅读数
    @BindView(R.id.advertising_mediapool_info_ll_read_count)
    LinearLayout llReadCount;
    /**
     * Label of the read count row; types 3, 4, 5 and 6 replace its text, and type 2 hides the row.
     */
    @BindView(R.id.advertising_mediapool_info_tv_read_count_text)
    TextView tvReadCountText;
    /**
     * Shows read_count for types 1, 3 and 6, online_count for type 4 and location for type 5.
     */
    @BindView(R.id.advertising_mediapool_info_tv_read_count)
    TextView tvReadCount;
    //价格
    @BindView(R.id.advertising_mediapool_info_price_gridview)
    MyGridView mPriceGridview;
    //添加
    @BindView(R.id.advertising_mediapool_info_tv_add)
    TextView tvAdd;

    // 媒体类型
    private String mediaType;
    // 媒体源ID
    private String sourceId;

    // 按下的时间
    private long lastTouchTime;
    // 抬起的时间
    private long clickTime;

    // 标识复制
    private final int copyMenuId = 11;

    // 媒体信息
    private AdvertisingMediaBean info;
    // 媒体价格适配器
    private AdvertisingMediaPoolInfoPriceListAdapter priceAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertising_mediapool_info;
    }

    @Override
    protected void initData() {
        //获取广告源的参数
        Intent intent = getIntent();
        // mediaType must be present, because switching on a null String throws
        // NullPointerException.
        mediaType = intent.getStringExtra("media_type");
        sourceId = intent.getStringExtra("source_id");

        // Values 1 to 6 each pick a title string; any other value leaves the title unchanged.
        switch (mediaType) {
            case "1":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype1_title);
                break;
            case "2":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype2_title);
                break;
            case "3":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype3_title);
                break;
            case "4":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype4_title);
                break;
            case "5":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype5_title);
                break;
            case "6":
                tvTitle.setText(R.string.advertising_mediapool_info_mediatype6_title);
                break;
        }

        // The adapter exists before loadInfo starts, so showInfo can give it the parsed prices.
        priceAdapter = new AdvertisingMediaPoolInfoPriceListAdapter(mContext);

        loadInfo();
    }

    @Override
    protected void initView() {
        // Binds the @BindView fields and the @OnClick handler of this activity to its views.
        ButterKnife.bind(this);
        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏控制
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        //返回按钮可见
        tvBack.setVisibility(View.VISIBLE);
        //价格表格监听
        mPriceGridview.setOnItemClickListener(new ItemClickListener(this));
    }

    @OnClick({R.id.include_topbar_tv_back, R.id.advertising_mediapool_info_tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back: //返回按钮
                finish();
                break;
            case R.id.advertising_mediapool_info_tv_add: //添加
                // An empty id means no price is checked; the loop takes the first checked entry,
                // and onItemClick clears the other flags before it checks one. info is set before
                // tvAdd is made visible in showInfo.
                String price_id = "";
                for (int i = 0; i < info.priceInfo.size(); i++) {
                    if (info.priceInfo.get(i).isChecked) {
                        price_id = info.priceInfo.get(i).price_id;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(price_id)) {
                    // Sends the source_id from the response, not the sourceId extra.
                    submitPrice(info.source_id, price_id);
                } else {
                    //请选择价格
                    ToastCompat.makeToast(mContext, R.string.advertising_mediapool_list_price_notice, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 复制
        if (item.getItemId() == copyMenuId) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text depends on the type: wechat_username for 1 and 3, website for 2, 5
            // and 6, nick_name for 4. Other types copy nothing, but the selection is still
            // consumed.
            if ("1".equals(mediaType) || "3".equals(mediaType)) {
                // 复制微信号
                cmb.setPrimaryClip(ClipData.newPlainText("Label", info.wechat_username));
            } else if ("2".equals(mediaType) || "5".equals(mediaType) || "6".equals(mediaType)) {
                // 复制网址
                cmb.setPrimaryClip(ClipData.newPlainText("Label", info.website));
            } else if ("4".equals(mediaType)) {
                // 复制昵称
                cmb.setPrimaryClip(ClipData.newPlainText("Label", info.nick_name));
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 创建菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The single entry uses copyMenuId so that onContextItemSelected can recognise it.
        menu.add(Menu.NONE, copyMenuId, Menu.NONE, mContext.getString(R.string.copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A checked price is unchecked. An unchecked price is checked only when its price_status
        // is neither 3 nor 4, and every other flag is cleared first, so at most one price stays
        // selected. Tapping an unchecked price with status 3 changes nothing.
        if (info.priceInfo.get(i).isChecked) {
            info.priceInfo.get(i).isChecked = false;
        } else if (info.priceInfo.get(i).price_status != 3 && info.priceInfo.get(i).price_status != 4) {
            for (int j = 0; j < info.priceInfo.size(); j++) {
                info.priceInfo.get(j).isChecked = false;
            }
            info.priceInfo.get(i).isChecked = true;
        }
        // The grid redraws from the same priceInfo objects, so the changed flags show right away.
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * 加载媒体信息
     */
    private void loadInfo() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("media_type", mediaType);
            params.put("source_id", sourceId);
            params.put("contain_price", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with modelid appended directly after it.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            @SuppressWarnings("deprecation")
            final CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies from PersistentCookieStore are formatted as headers by BrowserCompatSpec and
            // sent with the post.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.mediaSourceGetUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AdvertisingMediaPoolInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // On a 200 response the views are filled only when JsonDataParser
                            // accepts the result and parsing gives a bean; otherwise nothing
                            // changes and no message is shown. Any other status code shows
                            // data_fail.
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    info = JsonUtils.parseDataObject(response, AdvertisingMediaBean.class);
                                    if (info != null) {
                                        showInfo();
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

    /**
     * 展示媒体信息
     */
    private void showInfo() {
        // Every type reuses the same rows with its own labels and fields and hides rows it has no
        // data for. For a value outside 1 to 6, only user type, area, prices and avatar are filled
        // below.
        if ("1".equals(mediaType)) {
            tvName.setText(info.nick_name);
            //用户信息
            tvAccount.setText(getString(R.string.advertising_mediapool_info_wechat_text)
                    + "：" + info.wechat_username);
            tvMonthUpdate.setText(info.month_update);
            tvReadCount.setText(info.read_count);
            tvAuthType.setText(info.auth_type);
            tvFollowCount.setText(info.follow_count);
        } else if ("2".equals(mediaType)) {
            tvName.setText(info.nick_name);
            tvAccount.setText(getString(R.string.advertising_mediapool_info_weibo_website_text) + "：" + info.website);
            tvAreaText.setText(R.string.advertising_mediapool_info_area_text);
            llMonthUpdate.setVisibility(View.GONE);
            llReadCount.setVisibility(View.GONE);
            tvAuthType.setText(info.auth_type);
            tvFollowCount.setText(info.follow_count);
        } else if ("3".equals(mediaType)) {
            tvName.setText(info.nick_name);
            tvAccount.setText(getString(R.string.advertising_mediapool_info_wechatid_text)
                    + "：" + info.wechat_username);
            tvAuthTypeText.setText(R.string.advertising_mediapool_list_auth_situation_text);
            tvAreaText.setText(R.string.advertising_mediapool_info_area_text);
            tvReadCountText.setText(R.string.advertising_mediapool_list_refer_read_count_text);
            llMonthUpdate.setVisibility(View.GONE);
            tvReadCount.setText(info.read_count);
            tvAuthType.setText(info.auth_type);
            tvFollowCount.setText(info.follow_count);
        } else if ("4".equals(mediaType)) {
            // Type 4 puts platform_name on the title line and shows username in the auth row,
            // which is relabelled as an id.
            tvName.setText(info.platform_name);
            tvAccount.setText(getString(R.string.advertising_mediapool_info_nickname_text) + "：" + info.nick_name);
            tvAuthTypeText.setText(R.string.advertising_mediapool_info_id_text);
            tvAuthType.setText(info.username);
            tvAreaText.setText(R.string.advertising_mediapool_info_area_text);
            llMonthUpdate.setVisibility(View.GONE);
            tvReadCountText.setText(R.string.advertising_mediapool_info_online_count_text);
            tvReadCount.setText(info.online_count);
            tvFollowCount.setText(info.follow_count);
        } else if ("5".equals(mediaType)) {
            tvName.setText(info.media_name);
            tvAccount.setText(getString(R.string.advertising_mediapool_info_website_text) + "：" + info.website);
            tvAreaText.setText(R.string.advertising_mediapool_info_website_area_text);
            tvFollowCountText.setText(R.string.advertising_mediapool_info_website_include_text);
            tvFollowCount.setText(info.include);
            tvAuthTypeText.setText(R.string.advertising_mediapool_info_website_media_type_text);
            tvAuthType.setText(info.media_type);
            llMonthUpdate.setVisibility(View.GONE);
            tvReadCountText.setText(R.string.advertising_mediapool_list_website_location_text);
            tvReadCount.setText(info.location);
        } else if ("6".equals(mediaType)) {
            // Type 6 takes its title from name and hides the auth row entirely.
            tvName.setText(info.name);
            tvAccount.setText(getString(R.string.advertising_mediapool_info_toptitle_website_text) + "：" + info.website);
            tvFollowCount.setText(info.follow_count);
            llAuthType.setVisibility(View.GONE);
            tvAreaText.setText(R.string.advertising_mediapool_info_area_text);
            llMonthUpdate.setVisibility(View.GONE);
            tvReadCountText.setText(R.string.advertising_mediapool_info_toptitle_read_count_text);
            tvReadCount.setText(info.read_count);
        }
        tvUsertype.setText(info.user_type);
        tvArea.setText(info.area);

        //设置价格
        priceAdapter.setItems(info.priceInfo);
        mPriceGridview.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();

        // The add button and the content are made visible only here, after info has been set.
        tvAdd.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.VISIBLE);

        // 设置触摸事件
        tvAccount.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    lastTouchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP: // 抬起
                    clickTime = System.currentTimeMillis();
                    if (clickTime - lastTouchTime < 500) {
                        if ("2".equals(mediaType)) {
                            // 打开链接
                            openWeibo(info.website);
                        } else {
                            return false;
                        }
                    }
                    return true;
            }
            return false;
        });
        // A long press builds the copy menu through this activity's onCreateContextMenu.
        tvAccount.setOnCreateContextMenuListener(this);//长点创建菜单

        //获取头像地址前缀
        String httpSrc = mSharedPreferencesHelper.getString("headphotosrc");
        // The stored photo prefix is cut just before its first "hr/", so "x/hr/y" becomes "x/";
        // for type 1 and source 42 the image url is "x/media/1/42.jpg". A prefix without "hr/" is
        // used unchanged.
        if (!TextUtils.isEmpty(httpSrc) && httpSrc.contains("hr/")) {
            httpSrc = httpSrc.substring(0, httpSrc.indexOf("hr/"));
        }
        String url = httpSrc + "media/" + mediaType + "/" + sourceId + ".jpg";
        mImageLoader.displayImage(url, raiPic, ImageOptions.getMediaOptions(mediaType));

        //滑到顶部
        mScrollview.post(() -> {
            mScrollview.scrollTo(0, 0);
            mScrollview.smoothScrollTo(0, 0);
        });
    }

    /**
     * 加入购物车
     */
    private void submitPrice(String cid, String pid) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            // cid carries the source id and pid the chosen price, and count is fixed at 1.
            params.put("cid", cid);
            params.put("count", "1");
            params.put("pid", pid);
            params.put("c_type", "3");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            @SuppressWarnings("deprecation")
            final CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.cartAddUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, AdvertisingMediaPoolInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Any 200 response shows the server's message, whether the result is
                            // ok or not.
                            if (statusCode == 200) {
                                ToastCompat.makeToast(mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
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

    /**
     * 打开外部链接
     */
    private void openWeibo(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The sinaweibo scheme is tried first, with the website appended as its url parameter.
            // If starting it throws, for example because no app handles the scheme, the website
            // itself is opened in a plain view intent.
            Uri uri = Uri.parse("sinaweibo://browser?url=" + url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
