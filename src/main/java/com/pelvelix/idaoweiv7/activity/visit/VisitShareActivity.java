/*
 * Shows a visit record as a shareable card and lets the user send it to a colleague chat, the
 * colleague circle, or WeChat. initData fills the header from the record passed under the intent
 * extra "bean", then posts a request for the share settings. On an ok reply, showShareContent
 * builds the grid of share targets and appends rows to llDefined, choosing them by the returned
 * keys and field ids. A tap on a grid item captures mLl as a bitmap and either saves it and opens
 * another screen with its path, or hands it to the share SDK. initData reads views that initView
 * binds, so binding must already have run.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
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

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 陪访记录：分享陪访
 */
public class VisitShareActivity extends BaseActivity implements View.OnClickListener{

    // 标题栏
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.visit_share_tv_person)
    TextView tvPerson;
    @BindView(R.id.visit_share_tv_customer)
    TextView tvCustomer;       // 客户
    @BindView(R.id.visit_share_ll_defined)
    LinearLayout llDefined;    // 拼接自定义字段
    @BindView(R.id.visit_share_ll)
    LinearLayout mLl;          //用于截图

    @BindView(R.id.visit_share_gv_gridview)
    MyGridView mGridView;

    private VisitRecordInfoItemBean visitRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visit_share;
    }

    @Override
    protected void initData() {
        visitRecord = (VisitRecordInfoItemBean) getIntent().getSerializableExtra("bean");

        // 显示拜访人
        StringBuilder builderPerson = new StringBuilder();
        // Builds the header as name, a space and the check-in date, then a space and the
        // visit-type label for types 1 to 3. Any other type leaves only the name and the date.
        builderPerson.append(visitRecord.visitUser.name).append(" ").append(visitRecord.checkin_date);

        // 拼接陪访类型
        int type = visitRecord.visit_type;
        if (type == 1) {
            builderPerson.append(" ").append(context.getString(R.string.door_visit_text));
        } else if (type == 2) {
            builderPerson.append(" ").append(context.getString(R.string.phonevisit_title));
        } else if (type == 3) {
            builderPerson.append(" ").append(context.getString(R.string.interview_visit_text));
        }

        tvPerson.setText(builderPerson.toString());

        tvCustomer.setText(visitRecord.basicVo.customer_name);

        // The request starts after the header is filled, so the person and customer lines show
        // even when there is no network.
        loadShareContent();
    }

    private void loadShareContent() {
        // When offline, only a toast appears; the share grid and the detail rows are never built.
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams params=new RequestParams();
            params.put("stype", "80");//搜索类型
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent here is the saved token with the saved model id joined directly onto
            // it; for example, T and M give "TM". The image URLs in addImageRow send the token
            // alone.
            params.put("token",mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));
            // Cookies from the persistent store are formatted into request headers by the
            // browser-compatible cookie spec and passed to post with the parameters.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl+ ApiUrls.getSingleSetUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(context).getCookies()), params, null, new JsonHttpResponseHandler(context){
                @Override
                public void onFinish() {
                    // Closes the progress dialog and cancels the other requests of this context
                    // once the call ends, on success or failure alike.
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(context, true);
                    super.onFinish();
                }

                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, VisitShareActivity.this);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Only status 200 with an ok result reaches the UI. Any other reply, or a null
                    // parsed bean, leaves the screen with just the header and gives no message.
                    if (statusCode == 200 && JsonDataParser.isResultOk(response)) {
                        final ShareContentBean shareContentBean = JsonDataParser.parseShareInfo(response, "shareContent");

                        if (shareContentBean != null) {
                            showShareContent(shareContentBean);
                        }
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap under a name built from the current time in milliseconds plus ".jpg", for
     * example 12345.jpg. Two saves in the same millisecond would share a name.
     */
    private String saveBitmap(Bitmap bitmap){
        String filename = System.currentTimeMillis() + ".jpg";
        File dir = new File(FileUtils.getImageDir());
        // The returned path is built apart from the save call. It names the written file only
        // while saveBitmap stores under getImageDir() with the same name.
        File file = new File(dir.getPath(), filename);//创建文件对象
        ImageOptions.saveBitmap(filename, bitmap, 80);
        return file.getPath();
    }


    /**
     * Appends rows to llDefined without clearing it, so each call adds a full new set. The grid is
     * hidden when no share types come back, but the rows are still built.
     */
    private void showShareContent(final ShareContentBean shareContentBean) {
        if(shareContentBean.shareTypes.size()==0){
            mGridView.setVisibility(View.GONE);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            ShareChoiceListAdapter grildAdapter = new ShareChoiceListAdapter(context);
            grildAdapter.setItems(shareContentBean.shareTypes);
            mGridView.setAdapter(grildAdapter);
            grildAdapter.notifyDataSetChanged();
            // The bitmap is captured on each tap, so it shows the card with every row added so
            // far. A null capture ends the tap with nothing shared.
            mGridView.setOnItemClickListener(new ItemClickListener((parent, view1, position, id) -> {
                Bitmap viewBitmap = ImageOptions.captureView(mLl);

                if(viewBitmap == null) return;
                // Maps the server's type code to a branch; for example, "3" becomes 2, which is
                // WeChat friends. Any code outside "1" to "4" leaves pos at -1, and the tap does
                // nothing after the capture.
                String shareType = shareContentBean.shareTypes.get(position);
                int pos = -1;
                switch (shareType){
                    case "1"://同事聊天
                        pos = 0;
                        break;
                    case "2"://圈子
                        pos = 1;
                        break;
                    case "3"://微信好友
                        pos = 2;
                        break;
                    case "4"://微信朋友圈
                        pos = 3;
                        break;
                }

                switch (pos){
                    case 0:
                        // The chat and circle branches write the bitmap to a file and pass its
                        // path. The WeChat branches pass the bitmap itself to the SDK and save
                        // nothing.
                        String filename = saveBitmap(viewBitmap);
                        Intent intent = new Intent(context,SelectChatColleaguesActivity.class);
                        intent.putExtra("flag",  3);
                        intent.putExtra("content", filename);
                        context.startActivity(intent);
                        break;
                    case 1:
                        String photoname = saveBitmap(viewBitmap);
                        Intent photointent = new Intent(context, CreateColleagueCircleShareActivity.class);
                        photointent.putExtra("flag", 5);
                        photointent.putExtra("path", photoname);
                        context.startActivity(photointent);
                        break;
                    case 2: {
                        // Shares only when WeChat is installed; otherwise a toast appears. The
                        // circle branch below runs the same WEIXIN install check and differs only
                        // in using the WEIXIN_CIRCLE platform.
                        if(UMShareAPI.get(context).isInstall(VisitShareActivity.this, SHARE_MEDIA.WEIXIN)){
                            UMImage image = new UMImage(VisitShareActivity.this, viewBitmap);
                            // The thumbnail is a second image built from the same bitmap.
                            image.setThumb(new UMImage(VisitShareActivity.this, viewBitmap));
                            new ShareAction(VisitShareActivity.this)
                                    .withMedia(image)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(shareListener)
                                    .share();
                        }else{
                            ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 3: {
                        if(UMShareAPI.get(context).isInstall(VisitShareActivity.this, SHARE_MEDIA.WEIXIN)){
                            UMImage image = new UMImage(VisitShareActivity.this, viewBitmap);
                            image.setThumb(new UMImage(VisitShareActivity.this, viewBitmap));
                            new ShareAction(VisitShareActivity.this)
                                    .withMedia(image)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(shareListener)
                                    .share();
                        }else{
                            ToastCompat.makeToast(context, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }));
        }

        // Phone visits ignore contentKeys and fieldIds. They show reason and target when
        // non-empty, then each extra's description and pictures, whatever its ex_type, and never
        // any custom fields.
        if(visitRecord.visit_type==2){ //电拜的显示
            if (!TextUtils.isEmpty(visitRecord.activity_name)) {
                addHighlightedRow(context.getString(R.string.visit_reason_hint), visitRecord.activity_name);
            }

            if (!TextUtils.isEmpty(visitRecord.target_desc)) {
                addLabelValueRow(context.getString(R.string.visitplan_add_terget_desc_text), visitRecord.target_desc);
            }

            // Rows are grouped per extra, in list order: first its summary, then its pictures.
            for (int i=0;i<visitRecord.visitExList.size();i++){
                VisitRecordInfoExtraBean extraBean = visitRecord.visitExList.get(i);

                if (!TextUtils.isEmpty(extraBean.ex_desc)) {
                    addLabelValueRow(context.getString(R.string.visit_summery_text), extraBean.ex_desc);
                }

                List<AttachFileBean> files = new ArrayList<>();

                // Only attachments with attach_type 2 are collected, and the picture row is added
                // only when at least one matches.
                for (int k = 0; k < extraBean.sysAttaches.size(); k++) {
                    AttachFileBean attachFileBean = extraBean.sysAttaches.get(k);

                    if (attachFileBean.getAttach_type() == 2) {//陪访图片附件
                        files.add(attachFileBean);
                    }
                }

                if(files.size()!=0){
                    addImageRow(context.getString(R.string.chat_pic), files);
                }
            }
        }else {
            // For other visit types, reason and target appear only if the server lists their keys
            // and the values are non-empty.
            if(shareContentBean.contentKeys.contains("activity_name")){
                if (!TextUtils.isEmpty(visitRecord.activity_name)) {
                    addHighlightedRow(context.getString(R.string.visit_reason_hint), visitRecord.activity_name);
                }
            }

            if(shareContentBean.contentKeys.contains("target")){
                if (!TextUtils.isEmpty(visitRecord.target_desc)) {
                    addLabelValueRow(context.getString(R.string.visitplan_add_terget_desc_text), visitRecord.target_desc);
                }
            }

            for (int i=0;i<visitRecord.visitExList.size();i++){
                VisitRecordInfoExtraBean extraBean = visitRecord.visitExList.get(i);
                // Extras whose ex_type is not "2" are skipped entirely, including their custom
                // fields.
                if(!"2".equals(extraBean.ex_type)){//日志时的显示
                    continue;
                }

                // Rows follow the order of contentKeys, not a fixed order; for example, keys
                // ["upFiles", "result"] put the pictures before the summary. Keys such as
                // "activity_name" or "target" map to -1 here and add nothing.
                for (int j = 0; j < shareContentBean.contentKeys.size(); j++) {
                    String flag = shareContentBean.contentKeys.get(j);
                    int pos = -1;
                    switch (flag){
                        case "result":
                            pos = 0;
                            break;
                        case "problem":
                            pos = 1;
                            break;
                        case "solution":
                            pos = 2;
                            break;
                        case "upFiles":
                            pos = 3;
                            break;
                    }

                    switch (pos){
                        case 0://当次总结
                            if (!TextUtils.isEmpty(extraBean.ex_desc)) {
                                addLabelValueRow(context.getString(R.string.visit_info_tv_result), extraBean.ex_desc);
                            }
                            break;
                        case 1://拜访问题
                            if (!TextUtils.isEmpty(extraBean.problem)) {
                                addLabelValueRow(context.getString(R.string.visit_tv_problem_text), extraBean.problem);
                            }
                            break;
                        case 2://拜访方案
                            if (!TextUtils.isEmpty(extraBean.solution)){
                                addLabelValueRow(context.getString(R.string.visit_info_tv_solution), extraBean.solution);
                            }
                            break;
                        case 3://陪访图片
                            List<AttachFileBean> files = new ArrayList<>();
                            for (int index = 0; index < extraBean.sysAttaches.size(); index++) {
                                AttachFileBean bean = extraBean.sysAttaches.get(index);
                                if (bean.getAttach_type() == 2) {//陪访图片附件
                                    files.add(bean);
                                }
                            }

                            if(files.size()!=0){
                                addImageRow(context.getString(R.string.chat_pic), files);
                            }
                            break;
                    }
                }

                // An extra with no custom fields ends here, after its keyed rows.
                if(extraBean.fields.size()==0){
                    continue;
                }

                // Keys are field ids as strings, matching the form of fieldIds. When two fields
                // share an id, the later one replaces the earlier.
                Map<String, DefinedBean> fieldMap = new LinkedHashMap<>();
                for (int m = 0; m < extraBean.fields.size(); m++) {
                    fieldMap.put(String.valueOf(extraBean.fields.get(m).getField_id()), extraBean.fields.get(m));
                }

                // Custom fields appear in the order of fieldIds, and ids the extra lacks are
                // skipped; for example, fieldIds ["7", "3"] show field 7 before field 3.
                for (int j = 0; j < shareContentBean.fieldIds.size(); j++) {
                    String fieldId = shareContentBean.fieldIds.get(j);
                    if (fieldMap.containsKey(fieldId)) {
                        DefinedBean field = fieldMap.get(fieldId);
                        // 按字段类型显示字段内容
                        switch (field.getFtype()) {
                            case 1://单行文本
                            case 2://多行文本
                            case 5://日期
                            case 6://邮箱
                            case 3://地点
                            case 4://电话
                            case 7://编号
                            case 8://工号
                            case 9://网址
                            case 10://手机
                            case 17://关联流程
                            case 18://智能日期或剩余时间
                            case 20://关联审批
                            case 21://关联客户
                            case 22://关联联系人
                            case 25://自动带出
                            case 26://级联字段
                            case 27://混合手机号
                                // The value is parsed from the field data for every listed type
                                // and then replaced by getData for type 17. An empty result adds
                                // no row.
                                String value = JsonDataParser.getValueField(field.getFieldData());
                                if(field.getFtype()==17){//关联流程
                                    value=field.getData();
                                }
                                if (!TextUtils.isEmpty(value)) {
                                    // Multi-line text gets a label row above a value row; every
                                    // other listed type gets one inline row with a grey title. Any
                                    // ftype not listed, such as 13 or 19, adds nothing.
                                    if (field.getFtype()==2){
                                        addLabelValueRow(field.getTitle(), value);
                                    } else {
                                        addHighlightedRow(field.getTitle(), value);
                                    }
                                }
                                break;
                            case 11:// 图片
                            case 12:// 文件
                                // Types 11 and 12 both parse the "value" list from the field data,
                                // and each entry is shown as an image through addImageRow.
                                List<AttachFileBean> listFile = JsonUtils.parseNamedListFromString(field.getFieldData(), "value", AttachFileBean.class);
                                if (listFile.size()!=0) {
                                    addImageRow(field.getTitle(), listFile);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back view's id is handled, and it closes the screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        // Binding must come first, because the lines below and initData use the bound views.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        // ----------------- 标题栏 -----------------
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));

        tvTitle.setText(R.string.share_visit_record_text);
    }

    /**
     * Shared by both WeChat branches; each outcome shows a toast, and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(VisitShareActivity.this.context, R.string.share_success, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The error text is the error string followed by the throwable's message; a null
            // message is appended as "null".
            ToastCompat.makeToast(VisitShareActivity.this.context, VisitShareActivity.this.context.getString(R.string.market_spread_share_error) + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(VisitShareActivity.this.context, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    protected void onDestroy() {
        // Releases the share SDK's hold on this activity before the normal teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    // private method
    ///////////////////////////////////////////////////////////////////////////
    // 拼接自定义字段信息到容器View中
    private void addHighlightedRow(String title, String content) {
        LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsL.setMargins(0, 0, AppUtils.dpToPx(context,15), AppUtils.dpToPx(context,6));

        // Every add method makes the container visible, so it shows as soon as the first row is
        // added.
        llDefined.setVisibility(View.VISIBLE);
        TextView title1 = new TextView(context);
        title1.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
        title1.setTextSize(14);
        title1.setText(title+"  "+content);

        // The span is set on a copy of the plain text, and that copy is then set back, so the
        // colour applies to exactly title.length() characters.
        SpannableStringBuilder builder = new SpannableStringBuilder(title1.getText().toString());
        ForegroundColorSpan satFieldColor = new ForegroundColorSpan(0xff999999);
        builder.setSpan(satFieldColor, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title1.setText(builder);

        llDefined.addView(title1,paramsL);
    }

    // 拼接自定义字段信息到容器View中
    private void addLabelValueRow(String label, String value) {
        LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsL2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paramsL.setMargins(0, 0, AppUtils.dpToPx(context,15), 0);
        paramsL2.setMargins(0, AppUtils.dpToPx(context,1), AppUtils.dpToPx(context,15), AppUtils.dpToPx(context,6));

        llDefined.setVisibility(View.VISIBLE);
        TextView title1 = new TextView(context);
        title1.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
        title1.setTextSize(14);
        title1.setText(label);
        llDefined.addView(title1,paramsL);

        TextView content1 = new TextView(context);
        content1.setTextColor(ContextCompat.getColor(context,R.color.main_title_color));
        content1.setTextSize(14);
        content1.setText(value);
        llDefined.addView(content1,paramsL2);
    }

    //生成图片
    private void addImageRow(String title, List<AttachFileBean> files) {
        LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        paramsL.setMargins(0, 0, AppUtils.dpToPx(context,15), 0);
        paramsImg.setMargins(0, AppUtils.dpToPx(context,2), AppUtils.dpToPx(context,15), AppUtils.dpToPx(context,4));

        llDefined.setVisibility(View.VISIBLE);
        TextView title1 = new TextView(context);
        title1.setTextColor(ContextCompat.getColor(context,R.color.location_hint_color));
        title1.setTextSize(14);
        title1.setText(title);
        llDefined.addView(title1,paramsL);

        for (int k = 0; k < files.size(); k++) {
            AttachFileBean bean = files.get(k);
            ImageView img = new ImageView(context);
            img.setAdjustViewBounds(true);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            String imgUrl;
            // For fileType 0, the URL is the download address with token, os, ver, productid and
            // the attachment id.
            if (bean.getFileType() == 0) {
                imgUrl = ApiUrls.siteBaseUrl+ ApiUrls.attachDownloadUrl+"token=" + mSharedPreferencesHelper.getString("token") + "&os=1&ver=9.55" +
                        "&productid=" + mSharedPreferencesHelper.getString("productid") +
                        "&id=" + bean.getAttach_id();
            } else {
                // For other file types, every ".100." in the stored path is replaced by "." and
                // the image base is prefixed unless the path starts with "http"; for example,
                // "img/a.100.jpg" becomes the base plus "img/a.jpg". An empty path stays empty and
                // is passed to the loader as is.
                imgUrl = bean.getAttach_storage();
                if(!TextUtils.isEmpty(imgUrl)){
                    if(imgUrl.contains(".100.")){
                        imgUrl = imgUrl.replace(".100.", ".");
                    }
                    if(!imgUrl.startsWith("http")){
                        imgUrl= mSharedPreferencesHelper.getString("headphotosrc")+imgUrl;
                    }
                }
            }

            mImageLoader.displayImage(imgUrl, img, ImageOptions.getDisplayOptions());
            llDefined.addView(img, paramsImg);
        }
    }
}
