/*
 * Lets the user create a new return order for a selected sales order, or edit an existing one,
 * with a reason, an optional reviewer and attached pictures, voice clips, videos and documents,
 * and posts it as one multipart request. initData fills the form from intent extras; in edit mode
 * it also seeds the attachment lists and their server-id lists and stores the lists in the
 * application object, where onActivityResult reads them back after the file picker returns.
 * onViewClicked sends taps to the pickers or to validateInput, which leads to submitPost. There
 * addUploadParts separates new attachments from kept ones, and joinDeletedFileIds lists the
 * removed ones. On a successful post, OrderReturnOrderAddActivity's current instance and this
 * screen are both closed, and onDestroy empties the shared lists.
 */
package com.pelvelix.idaoweiv7.activity.orderreturn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.apply.SelectFileActivity;
import com.pelvelix.idaoweiv7.activity.apply.UploadFileBean;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceBean;
import com.pelvelix.idaoweiv7.activity.attendance.UploadBitmapBean;
import com.pelvelix.idaoweiv7.activity.customermanage.SelectPersonActivity;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

public class OrderReturnOrderPostActivity extends BaseActivity{

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvRightButton;
    @BindView(R.id.order_return_order_post_tv_detail)
    TextView tvDetail;
    @BindView(R.id.order_return_order_post_ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.order_return_order_post_et_reason)
    EditText etReason;
    @BindView(R.id.order_return_order_post_tv_file)
    TextView tvFile;
    @BindView(R.id.order_return_order_post_ll_file)
    LinearLayout llFile;
    @BindView(R.id.order_return_order_post_cb_select_manager)
    CheckBox cbSelectManager;
    @BindView(R.id.order_return_order_post_ll_select_manager)
    LinearLayout llSelectManager;
    @BindView(R.id.order_return_order_post_tv_people)
    TextView tvPeople;
    @BindView(R.id.order_return_order_post_ll_people)
    LinearLayout llPeople;
    /**
     * Set in initView and used as the holder for the attachment lists: filled in initData, read
     * back in onActivityResult and cleared in onDestroy.
     */
    private IDaoweiApplication appContext;
    private SelectOrderListItemBean orderItem;
    /**
     * Comes from the "flag" extra and defaults to 0: initData loads the existing order only for 1,
     * and submitPost uses the add endpoint only for 0.
     */
    private int actionType;
    /**
     * The existing return order, set only in edit mode; its backId identifies the record in the
     * update request.
     */
    private OrderReturnOrderInfoBean orderInfo;
    /**
     * Reset before each post, set by onSuccess when the server reports an OK result, and read in
     * onFinish to decide whether to close the screens.
     */
    private boolean requestSucceeded;
    private final int fileRequestCode = 11;// 请求附件文件选择
    private final int personRequestCode = 12;// 请求人员

    /**
     * These are the current attachments of each kind; onActivityResult replaces the references
     * with the lists held by appContext.
     */
    private List<UploadBitmapBean> bitmapList = new ArrayList<>();
    /**
     * Paths taken from appContext after the file picker returns; onDestroy deletes those files.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private List<UploadFileBean> documentList = new ArrayList<UploadFileBean>();
    private List<UploadFileBean> movieList = new ArrayList<UploadFileBean>();
    private List<UploadVoiceBean> voiceList = new ArrayList<UploadVoiceBean>();
    /**
     * These lists hold the server ids of attachments that existed when editing began.
     * addUploadParts removes each id still present in the matching attachment list, leaving only
     * the ids of removed attachments for joinDeletedFileIds.
     */
    private List<String> pictureIds = new ArrayList<>();
    private List<String> voiceIds = new ArrayList<>();
    private List<String> fileIds = new ArrayList<>();
    private List<String> movieIds = new ArrayList<>();

    /**
     * The chosen reviewer's user id; null or empty means none, which validateInput rejects while
     * the checkbox is ticked.
     */
    private String reviewerId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_return_order_post;
    }

    @Override
    protected void initView() {
        // Binding must come first, because every view field used below is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        // 实例化状态栏设置颜色
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.main_listtitle_color);

        appContext = (IDaoweiApplication) getApplication();

        tvBack.setVisibility(View.VISIBLE);
        tvRightButton.setVisibility(View.VISIBLE);
        // The reviewer row starts disabled, so it can't be tapped until the reviewer checkbox is
        // on; initData and the toggle enable it again.
        llPeople.setEnabled(false);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "bean" extra carries the order and its goods. It is dereferenced later without a
        // check (returnAmount, goodsList), so it must always be supplied.
        actionType = intent.getIntExtra("flag",0);
        orderItem = (SelectOrderListItemBean) intent.getSerializableExtra("bean");
        if(actionType==1){
            //修改退货单
            tvTitle.setText(R.string.order_return_order_motify_title);
            // Edit mode also needs "infobean". Its reason and reviewer prefill the form, and a
            // non-empty reviewerId ticks the checkbox and enables the reviewer row.
            orderInfo = (OrderReturnOrderInfoBean) intent.getSerializableExtra("infobean");
            etReason.setText(orderInfo.reason);
            if(!TextUtils.isEmpty(orderInfo.reviewerId)){
                reviewerId = orderInfo.reviewerId;
                tvPeople.setText(orderInfo.reviewerName);
                cbSelectManager.setChecked(true);
                llPeople.setEnabled(true);
            }
            // Each attachment is sorted by type code: 1 voice, 2 picture, 4 video, any other code
            // a document. Its id also goes into the matching id list, which is how submitPost
            // later tells kept attachments from new ones. Kept pictures carry no bitmap and kept
            // files a File named "http"; addUploadParts never reads either while their id stays
            // listed.
            List<AttachFileBean> attachments = orderInfo.attachFiles;
            if (attachments != null && attachments.size() != 0) {
                for (int j = 0; j < attachments.size(); j++) {
                    AttachFileBean b = attachments.get(j);
                    if (b.getAttach_type() == 1) {// 语音
                        voiceList.add(new UploadVoiceBean(b.getAttach_id(), b.getAudio_duration()));
                        voiceIds.add(b.getAttach_id());

                    } else if (b.getAttach_type() == 2) {// 图片
                        bitmapList.add(new UploadBitmapBean(b.getAttach_id(), null));
                        pictureIds.add(b.getAttach_id());
                    } else if (b.getAttach_type() == 4) {// 视频
                        movieList.add(new UploadFileBean(b.getAttach_id(), b.getFilename(),
                                b.getFilesize(),new File("http")));
                        movieIds.add(b.getAttach_id());
                    } else {// 文件
                        documentList.add(new UploadFileBean(b.getAttach_id(), b.getFilename(),
                                b.getFilesize(),new File("http")));
                        fileIds.add(b.getAttach_id());
                    }
                }
                // All four lists are stored in appContext only when there was at least one
                // attachment.
                appContext.setPendingBitmaps(bitmapList);

                appContext.setUploadFiles(documentList);

                appContext.setUploadVoices(voiceList);

                appContext.setPendingFiles(movieList);
            }
        }else{
            tvTitle.setText(R.string.order_return_order_add_title);
        }

        tvRightButton.setText(R.string.post);
        tvDetail.setText(getString(R.string.order_return_order_return_sum)+orderItem.returnAmount);

        // Shows the attachment counts in the order pictures, voices, videos, documents, each
        // followed by its label; for example, two pictures and one document show 2, 0, 0 and 1.
        tvFile.setText(bitmapList.size() + context.getString(R.string.upload_pic_count) + "，"
                + voiceList.size() +context.getString(R.string.upload_voice_count)+"，"
                + movieList.size() + context.getString(R.string.upload_movie_count) + "，"
                + documentList.size() + context.getString(R.string.upload_file_count));

        // A stored value of 1 makes a reviewer mandatory. The checkbox is forced on and its row is
        // disabled, so a disabled row passes no tap to onViewClicked that could untick it.
        if (mSharedPreferencesHelper.getInt("order_return_must_review") == 1) {
            //退货单必须选择审批人
            cbSelectManager.setChecked(true);
            llSelectManager.setEnabled(false);
            llPeople.setEnabled(true);
        }

    }

    /**
     * A result counts only when the data intent is non-null; otherwise the call goes to super.
     * After the file picker, all five lists are re-read from appContext rather than from the
     * intent, and the summary is rebuilt. After the person picker, the "userid" and "name" extras
     * set the reviewer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileRequestCode && data != null) {
            bitmapList = appContext.getPendingBitmaps();
            selectedPaths = appContext.getUploadPaths();
            documentList = appContext.getUploadFiles();
            voiceList = appContext.getUploadVoices();
            movieList = appContext.getPendingFiles();

            tvFile.setText(bitmapList.size() + context.getString(R.string.upload_pic_count) + "，"
                    + voiceList.size() +context.getString(R.string.upload_voice_count)+"，"
                    + movieList.size() + context.getString(R.string.upload_movie_count) + "，"
                    + documentList.size() + context.getString(R.string.upload_file_count) );

        } else if(requestCode == personRequestCode && data != null){
            reviewerId = data.getStringExtra("userid");
            tvPeople.setText(data.getStringExtra("name"));
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {

        // Deletes the files in selectedPaths, drops the bitmap references, empties every shared
        // list in appContext and clears the image loader's memory cache before the base class
        // tears down.
        FileUtils.deleteFiles(selectedPaths);

        List<UploadBitmapBean> pendingBitmaps = appContext.getPendingBitmaps();
        for (UploadBitmapBean b : pendingBitmaps) {
            b.setBitmap(null);
        }
        appContext.getPendingBitmaps().clear();

        appContext.getUploadPaths().clear();
        appContext.getUploadFiles().clear();
        appContext.getUploadVoices().clear();
        appContext.getPendingFiles().clear();

        ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();
    }
    /**
     * Receives taps from the six views wired in OrderReturnOrderPostActivity_ViewBinding; the
     * switch on the view id picks the action.
     */
    @OnClick({R.id.include_topbar_tv_back, R.id.include_topbar_tv_right_button,R.id.order_return_order_post_ll_detail,
            R.id.order_return_order_post_ll_file,R.id.order_return_order_post_ll_select_manager,R.id.order_return_order_post_ll_people})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
            case R.id.include_topbar_tv_right_button:
                //发布
                validateInput();
                break;
            case R.id.order_return_order_post_ll_detail:
                //查看退货单详情
                Intent detailIntent = new Intent(context,OrderReturnOrderGoodsDetailActivity.class);
                detailIntent.putExtra("bean",orderItem);
                context.startActivity(detailIntent);
                break;
            case R.id.order_return_order_post_ll_file:
                //选择附件
                Intent fileIntent = new Intent(context, SelectFileActivity.class);
                // Passes 7 as the "flag" extra; the reply comes back under fileRequestCode and is
                // read in onActivityResult.
                fileIntent.putExtra("flag", 7);
                startActivityForResult(fileIntent, fileRequestCode);
                break;
            case R.id.order_return_order_post_ll_select_manager:
                //选择审批人
                if (cbSelectManager.isChecked()) {
                    cbSelectManager.setChecked(false);
                    llPeople.setEnabled(false);
                    reviewerId = "";
                    tvPeople.setText("");
                } else {
                    cbSelectManager.setChecked(true);
                    llPeople.setEnabled(true);
                }

                break;
            case R.id.order_return_order_post_ll_people:
                //重新选择人员
                Intent personIntent = new Intent(context, SelectPersonActivity.class);
                // Passes 26 as the "flag" extra; the reply comes back under personRequestCode with
                // "userid" and "name" extras.
                personIntent.putExtra("flag",26);
                startActivityForResult(personIntent,personRequestCode);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: first a reason that is blank after
     * trimming, then a ticked reviewer box with no reviewer chosen. submitPost runs only when both
     * pass.
     */
    private void validateInput() {
        if(TextUtils.isEmpty(etReason.getText().toString().trim())){
            ToastCompat.makeToast(context,R.string.order_return_order_reason_hint,Toast.LENGTH_SHORT).show();
            etReason.requestFocus();
        }else if(cbSelectManager.isChecked() && TextUtils.isEmpty(reviewerId)){
            ToastCompat.makeToast(context,R.string.apply_people_notice,Toast.LENGTH_SHORT).show();
        }else
            submitPost();
    }

    private void submitPost(){
        // Without a network, only a toast is shown and no state changes.
        if(NetworkUtil.isNetworkAvailable(context)){
            // Cleared before each attempt, so a failed retry can't reuse an earlier success.
            requestSucceeded = false;

            AppUtils.showDialog(mProgressDialog,this);

            //上传附件
            RequestParams params = new RequestParams();
            //添加要上传的文件
            List<String> originalPictureIds = new ArrayList<>(pictureIds);
            List<String> originalVoiceIds = new ArrayList<>(voiceIds);
            List<String> originalFileIds = new ArrayList<>(fileIds);
            List<String> originalMovieIds = new ArrayList<>(movieIds);
            // addUploadParts removes matched ids from the four id lists, which is why copies are
            // taken first. In edit mode the leftover ids become del_files and the lists are then
            // restored, so a second attempt sees the same ids. For example, with pictureIds [a,b]
            // and a picture list now holding b plus one new picture: b is removed, the new picture
            // is uploaded, del_files becomes "a" and pictureIds goes back to [a,b].
            addUploadParts(params);

            String url;
            // Adding sends the order and customer ids and starts TrackUploadService with point
            // type 103 as soon as the post is sent, before any response. Any other actionType
            // updates the existing return by backId.
            if(actionType == 0){
                url = ApiUrls.siteBaseUrl + ApiUrls.orderBackAddUrl;
                params.put("ReturnOrderId",orderItem.orderId);
                params.put("ReturnCustomerId",orderItem.customerId);

                //开始上传坐标点服务
                Intent trackServiceIntent = new Intent(context, TrackUploadService.class);
                trackServiceIntent.putExtra("pointtype", 103);
                startService(trackServiceIntent);
            }else{
                url = ApiUrls.siteBaseUrl + ApiUrls.orderBackUpdateUrl;
                params.put("back_id",orderInfo.backId);
                //修改的话需要删除的附件id
                params.put("del_files", joinDeletedFileIds());
                pictureIds = originalPictureIds;
                voiceIds = originalVoiceIds;
                fileIds = originalFileIds;
                movieIds = originalMovieIds;
            }

            params.put("returnAmount", orderItem.returnAmount);
            params.put("returnReason", etReason.getText().toString().trim());
            // The reviewer field is sent only when the box is ticked and an id is set; otherwise
            // it is left out.
            if (cbSelectManager.isChecked() && !TextUtils.isEmpty(reviewerId)) {
                params.put("back_review_id", reviewerId);
            }

            // Builds "name:count" pairs for goods with a positive returnCount and drops the final
            // comma; for example, goods A 2, B 0 and C 1 give "A:2,C:1". With no returned goods
            // the field is omitted.
            StringBuffer backInfo = new StringBuffer();
            for(int i=0;i<orderItem.goodsList.size();i++){
                OrderGoodDetailItemBean bean = orderItem.goodsList.get(i);
                if(bean.returnCount>0){
                    backInfo.append(bean.goodName+":"+bean.returnCount+",");
                }
            }
            if(!TextUtils.isEmpty(backInfo))
                params.put("back_info",backInfo.substring(0,backInfo.lastIndexOf(",")));

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token sent is the stored token with the stored modelid appended directly, with
            // no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // The persisted cookies are formatted into Cookie headers with the browser-compatible
            // spec and sent with the post.
            CookieSpecBase specBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, url, specBase.formatCookies(new PersistentCookieStore(context).getCookies()),
                    params, null, new JsonHttpResponseHandler(context) {
                        // Reads requestSucceeded, so it depends on onSuccess having run first. On
                        // success, it sets result 11 with "ispost" true on
                        // OrderReturnOrderAddActivity's current instance, targeting the list
                        // screen for an add and the info screen for an edit. It then finishes
                        // every tracked activity with that component name, and finally this
                        // screen. On failure the screen stays open for another try.
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(context, true);
                            if (requestSucceeded) {

                                if (OrderReturnOrderAddActivity.currentInstance != null) {
                                    Intent intent;
                                    if(actionType==0){
                                        intent = new Intent(OrderReturnOrderAddActivity.currentInstance, OrderReturnOrderListActivity.class);
                                    }else{
                                        intent = new Intent(OrderReturnOrderAddActivity.currentInstance, OrderReturnOrderInfoActivity.class);
                                    }
                                    intent.putExtra("ispost", true);
                                    OrderReturnOrderAddActivity.currentInstance.setResult(11, intent);
                                    // 添加的界面发布成功后，把添加的界面也关闭
                                    List<Activity> mList = ((IDaoweiApplication) getApplication())
                                            .getActivities();
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (OrderReturnOrderAddActivity.currentInstance.getComponentName().equals(
                                                mList.get(i).getComponentName())) {
                                            mList.get(i).finish();
                                        }
                                    }
                                    OrderReturnOrderAddActivity.currentInstance.finish();
                                }
                                finish();
                            }
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response),
                                        Toast.LENGTH_SHORT).show();

                                if (JsonDataParser.isResultOk(response)) {
                                    requestSucceeded = true;
                                }
                            } else {
                                ToastCompat.makeToast(context, R.string.data_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });

        }else{
            ToastCompat.makeToast(context, R.string.no_net,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加要上传的文件
     */
    private void addUploadParts(RequestParams params) {
        // For each kind, an entry whose id is in the id list is an existing attachment: its id is
        // removed and nothing is uploaded. Any other entry is uploaded under a part name built
        // from its kind and its index in the full list, so numbers can skip; for example, one kept
        // picture followed by one new one yields only "bitmapdocument1".
        FileInputStream fis;

        // 添加图片参数
        for (int i = 0; i < bitmapList.size(); i++) {
            UploadBitmapBean dbean = bitmapList.get(i);
            if(!pictureIds.contains(dbean.getId())) {
                Bitmap bitmap = dbean.getBitmap();
                // A new picture without a bitmap is skipped silently.
                if (bitmap == null) {
                    continue;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encodes the bitmap as JPEG at quality 80 in memory; the part's file name is
                // the current time in milliseconds plus ".jpg".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
                params.put("bitmapdocument" + i, inputStream, System.currentTimeMillis() + ".jpg");
            }else{
                pictureIds.remove(dbean.getId());
            }
        }



        // 添加文件参数
        for (int i = 0; i < documentList.size(); i++) {
            UploadFileBean dbean = documentList.get(i);
            if(!fileIds.contains(dbean.getId())){
                try {
                    File f = dbean.getFile();
                    fis = new FileInputStream(f);
                    params.put("filedocument"+i, fis,f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                fileIds.remove(dbean.getId());
            }
        }

        // 添加视频参数
        for (int i = 0; i < movieList.size(); i++) {
            UploadFileBean dbean = movieList.get(i);
            if(!movieIds.contains(dbean.getId())) {
                try {
                    File f = dbean.getFile();
                    fis = new FileInputStream(f);
                    params.put("moviedocument" + i, fis, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                movieIds.remove(dbean.getId());
            }
        }

        // 添加语音参数
        for (int i = 0; i < voiceList.size(); i++) {
            UploadVoiceBean dbean = voiceList.get(i);
            if(!voiceIds.contains(dbean.getId())) {
                try {
                    // For a new voice clip, the id itself is used as the file path.
                    File f = new File(dbean.getId());
                    fis = new FileInputStream(f);
                    params.put("voicedocument" + i, fis, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                voiceIds.remove(dbean.getId());
            }
        }
    }

    /**
     * 获取已删除的附件id集合
     *
     */
    private String joinDeletedFileIds() {
        // Joins the remaining ids in the order pictures, voices, documents, videos, separated by
        // commas, and strips the final comma; for example, pictureIds [p1] and fileIds [f1] give
        // "p1,f1", and all-empty lists give "". This must run after addUploadParts, which leaves
        // only the ids of removed attachments.
        StringBuffer url = new StringBuffer();
        for (int i = 0; i < pictureIds.size(); i++) {
            url.append(pictureIds.get(i));
            url.append(",");
        }
        for (int i = 0; i < voiceIds.size(); i++) {
            url.append(voiceIds.get(i));
            url.append(",");
        }
        for (int i = 0; i < fileIds.size(); i++) {
            url.append(fileIds.get(i));
            url.append(",");
        }
        for (int i = 0; i < movieIds.size(); i++) {
            url.append(movieIds.get(i));
            url.append(",");
        }
        String ids = "";
        if (!TextUtils.isEmpty(url.toString())) {
            ids = url.substring(0, url.lastIndexOf(","));
        }
        return ids;
    }
}
