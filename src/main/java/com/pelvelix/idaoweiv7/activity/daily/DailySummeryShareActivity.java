/*
 * Shows a shareable view of a daily summary passed in the intent and lets the user send a snapshot
 * of it to one of several targets. initData reads the DailySummeryBean and writes the header line,
 * then loadShareData posts to the code-item endpoint. On an OK reply, the parsed ShareContentBean
 * drives showShareOptions. That method fills the grid of share targets and appends rows to
 * llDefined in fieldKeys order, using the three add*Item helpers. Tapping a target captures mLl as
 * a bitmap and either saves it for an in-app screen or hands it to the share SDK, whose callbacks
 * show toasts.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.CreateColleagueCircleShareActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.activity.visit.ShareChoiceListAdapter;
import com.pelvelix.idaoweiv7.activity.visit.ShareContentBean;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class DailySummeryShareActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.daily_summery_share_tv_person)
    TextView tvPerson;
    @BindView(R.id.daily_summery_share_ll_defined)
    LinearLayout llDefined;
    @BindView(R.id.daily_summery_share_ll)
    LinearLayout mLl;
    @BindView(R.id.daily_summery_share_gv_gridview)
    MyGridView mGridView;

    /**
     * Set once in initData from the "bean" extra. loadShareData and showShareOptions both
     * dereference it without a null check, so it must be assigned before either runs.
     */
    private DailySummeryBean dailySummery;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_summery_share;
    }

    @Override
    protected void initView() {
        // Binding has to come first, because tvBack and tvTitle are still null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
        // Tints the status bar with the same colour resource used for list titles.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);
        // 显示返回
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvTitle.setText(R.string.share_daily_summery_text);
    }

    @Override
    protected void initData() {
        // Precondition: the launching intent carries a DailySummeryBean under "bean", with user,
        // daily_date and the other properties read later already filled.
        dailySummery = (DailySummeryBean) getIntent().getSerializableExtra("bean");
        // The header is the user name, the daily date and the localized summary label, joined by
        // single spaces.
        String hint = dailySummery.user.name + " " + dailySummery.daily_date + " " + mContext.getString(R.string.daily_summery_text);
        tvPerson.setText(hint);
        // The grid and field rows only appear after the request below succeeds, so the screen
        // shows just the header until then.
        loadShareData();
    }

    private void loadShareData() {
        // With no network, only a toast is shown and nothing is requested, so the grid and rows
        // stay as the layout defines them.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams rp = new RequestParams();
            // The request is keyed by the summary's codeitem_id. isExtInfo, os and ver go out as
            // fixed strings, and productid comes from shared preferences.
            rp.put("code_item_id", String.valueOf(dailySummery.codeitem_id));
            rp.put("isExtInfo", "1");
            rp.put("os", "1");
            rp.put("ver", "9.55");
            rp.put("productid", mSharedPreferencesHelper.getString("productid"));
            String tokenbefore = mSharedPreferencesHelper.getString("token");
            String modelid = mSharedPreferencesHelper.getString("modelid");
            // The token parameter is the stored token with modelid appended and no separator; for
            // example, token "abc" and modelid "7" give "abc7".
            rp.put("token", tokenbefore + modelid);
            // formatCookies in the Apache cookie spec rejects an empty list, which is why the
            // header argument below is null when no cookies are stored.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            List<Cookie> cookies = new PersistentCookieStore(mContext).getCookies();
            // The post runs asynchronously; the handler's callbacks show and dismiss the progress
            // dialog and build the screen on success.
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.codeItemGetUrl,
                    cookies.isEmpty() ? null : cookieSpecBase.formatCookies(cookies),
                    rp,
                    null,
                    new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onFinish() {
                            // onFinish closes the dialog opened in onStart and then cancels
                            // requests still registered for mContext, before the base handler
                            // finishes.
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, DailySummeryShareActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Only a 200 status with an OK result and parsable "daily_share" info
                            // builds the screen. Any other reply leaves the grid and rows
                            // untouched and shows no message.
                            if(statusCode==200){
                                if (JsonDataParser.isResultOk(response)) {
                                    ShareContentBean shareContent = JsonDataParser.parseShareInfo(response, "daily_share");
                                    if (shareContent != null) {
                                        showShareOptions(shareContent);
                                    }
                                }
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
     * Builds the screen from the share settings: first the target grid, then the field rows. Rows
     * are only appended to llDefined and never removed, so each call adds a fresh set.
     */
    private void showShareOptions(ShareContentBean s) {
        //1微聊 2同事圈 3微信 4朋友圈
        if (s.shareTypes.size() != 0) {
            mGridView.setVisibility(View.VISIBLE);
            ShareChoiceListAdapter adapter = new ShareChoiceListAdapter(mContext);
            adapter.setItems(s.shareTypes);
            mGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Each tap captures mLl again, so the shared picture matches the layout as currently
            // drawn. A null capture makes the tap do nothing.
            mGridView.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
                Bitmap bmp = ImageOptions.captureView(mLl);
                if (bmp != null) {
                    // position indexes shareTypes directly, matching the order given to the
                    // adapter. A code outside "1" to "4" falls through the switch and does
                    // nothing.
                    String type = s.shareTypes.get(position);
                    switch (type) {
                        case "1":
                            // The bitmap is saved to the image directory, and
                            // SelectChatColleaguesActivity receives the returned file path as
                            // "content" with flag 3.
                            String picPath = saveBitmap(bmp);
                            Intent intent = new Intent(mContext, SelectChatColleaguesActivity.class);
                            intent.putExtra("flag", 3);
                            intent.putExtra("content", picPath);
                            mContext.startActivity(intent);
                            break;
                        case "2":
                            // Same saved-file route, but CreateColleagueCircleShareActivity takes
                            // the path as "path" with flag 5.
                            String path = saveBitmap(bmp);
                            Intent i = new Intent(mContext, CreateColleagueCircleShareActivity.class);
                            i.putExtra("flag", 5);
                            i.putExtra("path", path);
                            mContext.startActivity(i);
                            break;
                        case "3": {
                            // Sharing goes ahead only if the WEIXIN app is installed; otherwise
                            // only a toast is shown and nothing is saved.
                            boolean isWXAppInstalled = UMShareAPI.get(mContext).isInstall(DailySummeryShareActivity.this, SHARE_MEDIA.WEIXIN);
                            if (isWXAppInstalled) {
                                // The same captured bitmap serves as both the shared image and its
                                // thumbnail.
                                UMImage image = new UMImage(DailySummeryShareActivity.this, bmp);
                                UMImage thumb = new UMImage(DailySummeryShareActivity.this, bmp);
                                image.setThumb(thumb);
                                new ShareAction(DailySummeryShareActivity.this)
                                        .withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(shareListener)
                                        .share();
                            } else {
                                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case "4": {
                            // Identical to case "3" except the platform is WEIXIN_CIRCLE; both
                            // cases report their outcome through shareListener.
                            boolean isWXAppInstalled1 = UMShareAPI.get(mContext).isInstall(DailySummeryShareActivity.this, SHARE_MEDIA.WEIXIN);
                            if (isWXAppInstalled1) {
                                UMImage image = new UMImage(DailySummeryShareActivity.this, bmp);
                                UMImage thumb = new UMImage(DailySummeryShareActivity.this, bmp);
                                image.setThumb(thumb);
                                new ShareAction(DailySummeryShareActivity.this)
                                        .withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener)
                                        .share();
                            } else {
                                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                }
            }));
        } else {
            mGridView.setVisibility(View.GONE);
        }
        // Reused for each custom field's text value inside the loop below.
        String content;
        // daily_type 2 builds rows from the summary's defined fields. Any other type maps the
        // fixed sys_* keys to the summary's own properties.
        if (dailySummery.daily_type == 2) {
            //定制版 字段顺序 s.fieldKeys
            if (dailySummery.fields.size() != 0) {
                // Indexes fields by "defind_" plus the field id so they can be matched against
                // fieldKeys; for example, field id 12 is stored under "defind_12". With duplicate
                // ids, the last field wins. The LinkedHashMap keeps insertion order, but lookups
                // here go by key.
                Map<String, DefinedBean> map = new LinkedHashMap<>();
                for (int i = 0; i < dailySummery.fields.size(); i++) {
                    map.put("defind_" + dailySummery.fields.get(i).getField_id(), dailySummery.fields.get(i));
                }
                // Rows follow the order of fieldKeys, not of fields, so fields whose key is not
                // listed never appear.
                for (int i = 0; i < s.fieldKeys.size(); i++) {
                    String key=s.fieldKeys.get(i);
                    if (map.containsKey(key)) {
                        DefinedBean bean=map.get(key);
                        // Text-like ftypes render as text rows, 11 and 12 render as image
                        // attachments, and any ftype not listed adds nothing.
                        switch (bean.getFtype()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 17:
                            case 18:
                            case 20:
                            case 21:
                            case 22:
                            case 25:
                            case 26:
                            case 27:
                                // The value is read from the field's JSON data, except for ftype
                                // 17, which uses getData() instead. An empty result adds no row.
                                content = JsonDataParser.getValueField(bean.getFieldData());
                                if (bean.getFtype() == 17) {
                                    content = bean.getData();
                                }
                                if(!TextUtils.isEmpty(content)) {
                                    // ftype 2 gets the two-line label-over-value layout. Every
                                    // other text ftype gets one line with a grey title in front.
                                    if(bean.getFtype()==2){

                                        addLabelValueItem(bean.getTitle(),content);
                                    }else{
                                        addTextItem(bean.getTitle(), content);
                                    }
                                }
                                break;
                            case 11:
                            case 12:
                                // Attachments are parsed from the "value" list inside the field's
                                // data, and an empty list adds neither heading nor images.
                                List<AttachFileBean> attachFiles= JsonUtils.parseNamedListFromString(bean.getFieldData(),"value",AttachFileBean.class);
                                if(attachFiles.size()!=0){
                                    addAttachmentItem(bean.getTitle(), attachFiles);
                                }
                                break;
                        }
                    }
                }
            }
        } else {
            //普通日志 sys_suggest sys_summary sys_files sys_think sys_problem sys_plan
            for (int i = 0; i < s.fieldKeys.size(); i++) {
                String key = s.fieldKeys.get(i);
                int flag = -1;
                switch (key) {
                    case "sys_suggest":
                        flag = 3;
                        break;
                    case "sys_summary":
                        flag = 0;
                        break;
                    case "sys_files":
                        flag = 5;
                        break;
                    case "sys_think":
                        flag = 1;
                        break;
                    case "sys_problem":
                        flag = 2;
                        break;
                    case "sys_plan":
                        flag = 4;
                        break;
                }
                switch (flag) {
                    case 0://摘要
                        // Text sections are skipped when their property is null or empty, so a
                        // summary with only a plan shows a single label/value pair.
                        if(!TextUtils.isEmpty(dailySummery.summary)){
                            addLabelValueItem(mContext.getString(R.string.daily_summery_summery), dailySummery.summary);
                        }
                        break;
                    case 1://想法
                        if(!TextUtils.isEmpty(dailySummery.think)) {
                            addLabelValueItem(mContext.getString(R.string.daily_summery_think), dailySummery.think);
                        }
                        break;
                    case 2://问题
                        if(!TextUtils.isEmpty(dailySummery.problem)) {
                            addLabelValueItem(mContext.getString(R.string.daily_summery_question), dailySummery.problem);
                        }
                        break;
                    case 3://建议
                        if(!TextUtils.isEmpty(dailySummery.suggest)) {
                            addLabelValueItem(mContext.getString(R.string.daily_summery_sugestion), dailySummery.suggest);
                        }
                        break;
                    case 4://明日计划
                        if(!TextUtils.isEmpty(dailySummery.plan)) {
                            addLabelValueItem(mContext.getString(R.string.daily_summery_tommerow_plan), dailySummery.plan);
                        }
                        break;
                    case 5://日志附件
                        // Only files with attach_type 2 are shown; for example, files typed 1, 2
                        // and 2 give one heading with two images. With no matches, the heading is
                        // omitted too.
                        List<AttachFileBean> attachFiles = new ArrayList<>();
                        for (int j = 0; j < dailySummery.files.size(); j++) {
                            AttachFileBean bean = dailySummery.files.get(j);
                            if (bean.getAttach_type() == 2) {
                                attachFiles.add(bean);
                            }
                        }
                        if (attachFiles.size() != 0) {
                            addAttachmentItem(mContext.getString(R.string.daily_summery_file), attachFiles);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds one TextView reading the title, two spaces and then the content, with the title
     * characters grey and the rest in main_title_color. For example, title "Cost" and content "20"
     * show "Cost  20" with only "Cost" grey. The 15dp right and 6dp bottom margins separate it
     * from the next row.
     */
    private void addTextItem(String title, String content) {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, AppUtils.dpToPx(mContext, 15), AppUtils.dpToPx(mContext, 6));
        llDefined.setVisibility(View.VISIBLE);
        TextView tv = new TextView(mContext);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        tv.setTextSize(14);
        tv.setText(title + "  " + content);
        // The span is rebuilt from the plain text just set and covers [0, title length), so the
        // two spaces and the content keep the TextView's own colour.
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(tv.getText().toString());
        int length = title.length();
        spannableBuilder.setSpan(new ForegroundColorSpan(0xff999999), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableBuilder);
        llDefined.addView(tv, params1);
    }

    /**
     * Adds a label in location_hint_color above a value in main_title_color. Only the value
     * carries a bottom margin of 6dp (plus a 1dp top), so the gap falls between pairs, not between
     * a label and its value.
     */
    private void addLabelValueItem(String label, String value) {
        LinearLayout.LayoutParams paramsProject = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsProject1 = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsProject.setMargins(0, 0, AppUtils.dpToPx(mContext, 15), 0);
        paramsProject1.setMargins(0, AppUtils.dpToPx(mContext, 1), AppUtils.dpToPx(mContext, 15), AppUtils.dpToPx(mContext, 6));
        llDefined.setVisibility(View.VISIBLE);
        TextView t = new TextView(mContext);
        t.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
        t.setTextSize(14);
        t.setText(label);
        llDefined.addView(t, paramsProject);
        TextView t1 = new TextView(mContext);
        t1.setTextColor(ContextCompat.getColor(mContext, R.color.main_title_color));
        t1.setTextSize(14);
        t1.setText(value);
        llDefined.addView(t1, paramsProject1);
    }

    /**
     * Adds a heading and then one full-width image per file, each loaded asynchronously by
     * mImageLoader. Images use FIT_XY with adjusted bounds, so they stretch to the row width.
     */
    private void addAttachmentItem(String title, List<AttachFileBean> attachFiles) {
        LinearLayout.LayoutParams paramsProject = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsProject1 = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsProject.setMargins(0, 0, AppUtils.dpToPx(mContext, 15), 0);
        paramsProject1.setMargins(0, AppUtils.dpToPx(mContext, 2), AppUtils.dpToPx(mContext, 15), AppUtils.dpToPx(mContext, 4));
        llDefined.setVisibility(View.VISIBLE);
        TextView t = new TextView(mContext);
        t.setTextColor(ContextCompat.getColor(mContext, R.color.location_hint_color));
        t.setTextSize(14);
        t.setText(title);
        llDefined.addView(t, paramsProject);
        for (int i = 0; i < attachFiles.size(); i++) {
            AttachFileBean file = attachFiles.get(i);
            ImageView imageView1 = new ImageView(mContext);
            imageView1.setAdjustViewBounds(true);
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            String pic;
            // fileType 0 builds a download URL from the stored token, fixed os and ver values,
            // productid and the attach id. This token is the plain stored one, without the modelid
            // used in loadShareData.
            if (file.getFileType() == 0) {
                // 服务器上的图片
                pic = ApiUrls.siteBaseUrl
                        + ApiUrls.attachDownloadUrl + "token="
                        + mSharedPreferencesHelper
                        .getString("token") + "&os=1"
                        + "&ver=" + "9.55" + "&productid="
                        + mSharedPreferencesHelper.getString("productid")
                        + "&id=" + file.getAttach_id();
            } else {
                String attachUrl = file.getAttach_storage();
                if (!TextUtils.isEmpty(attachUrl)) {
                    String destUrl = attachUrl;
                    // String.replace collapses every ".100." to "."; for example, "a.100.b.jpg"
                    // becomes "a.b.jpg".
                    if (destUrl.contains(".100.")) {
                        destUrl = destUrl.replace(".100.", ".");
                    }
                    // A path that does not start with "http" is prefixed with the stored
                    // headphotosrc value; full URLs are used as they are.
                    if (!destUrl.startsWith("http")) {
                        String domain = mSharedPreferencesHelper
                                .getString("headphotosrc");
                        destUrl = domain + destUrl;
                    }
                    pic = destUrl;
                } else {
                    // A null or empty storage value goes straight to the image loader as the URL.
                    pic = attachUrl;
                }
            }
            mImageLoader.displayImage(pic, imageView1,
                    ImageOptions.getDisplayOptions());
            llDefined.addView(imageView1, paramsProject1);
        }
    }

    /**
     * Names the file after the current time in milliseconds (a time of 1234 gives "1234.jpg") and
     * passes that name, the bitmap and 80 to ImageOptions.saveBitmap. It returns the same name
     * joined to FileUtils.getImageDir(), which callers hand to the next screen.
     */
    private String saveBitmap(Bitmap bitmap) {
        String fileBitMapName = System.currentTimeMillis() + ".jpg";
        String path = FileUtils.getImageDir();
        File fileBitMap = new File(path);
        File fileBitMapFile = new File(fileBitMap.getPath(), fileBitMapName);
        ImageOptions.saveBitmap(fileBitMapName, bitmap, 80);
        return fileBitMapFile.getPath();
    }

    /**
     * Reports share outcomes as toasts, while onStart does nothing; both WEIXIN cases use this one
     * listener.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {}

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastCompat.makeToast(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error toast appends the throwable's message to a fixed text prefix.
            ToastCompat.makeToast(mContext, "2131627099" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Lets the share SDK release what it holds for this activity before the base class tears
        // the activity down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }


    /**
     * Closes the screen only when the top bar back label is the clicked view; clicks on any other
     * view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.include_topbar_tv_back) {
            finish();
        }
    }
}
