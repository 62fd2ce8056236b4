/*
 * Shows the voters for a single vote item. initView binds the views, tints the status bar and sets
 * up the title and back button. initData relies on those bound views: it reads the vote type and
 * the VoteItemBean from the launching Intent, fills one of three header panels for a person,
 * picture or text item, and calls loadVoters. loadVoters posts the vote and item ids with session
 * values to the server. On a good reply it shows the voter count and a RecyclerView of VoteBean
 * rows through VoteInfoPersonAdapter.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 投票项的投票人列表
 */
public class VoteInfoVotePersonListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.vote_info_vote_person_list_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.vote_info_vote_person_list_tv_count)
    TextView tvCount;
    /**
     * llPerson, llPic and tvTextMemo are the three header panels; initData makes one of them
     * visible for each known vote type.
     */
    @BindView(R.id.vote_info_vote_person_list_ll_person)
    LinearLayout llPerson;
    @BindView(R.id.vote_info_vote_person_list_person_ci_photo)
    CircleImageView ciPersonPhoto;
    @BindView(R.id.vote_info_vote_person_list_person_tv_name)
    TextView tvPersonName;
    @BindView(R.id.vote_info_vote_person_list_person_tv_groupname)
    TextView tvPersonGroupName;
    @BindView(R.id.vote_info_vote_person_list_person_tv_memo)
    TextView tvPersonMemo;
    @BindView(R.id.vote_info_vote_person_list_ll_pic)
    LinearLayout llPic;
    @BindView(R.id.vote_info_vote_person_list_pic_iv_photo)
    ImageView ivPicPhoto;
    @BindView(R.id.vote_info_vote_person_list_pic_tv_memo)
    TextView tvPicMemo;
    @BindView(R.id.vote_info_vote_person_list_text_tv_memo)
    TextView tvTextMemo;

    /**
     * Created in initData and attached to the RecyclerView only after voters load.
     */
    private VoteInfoPersonAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_info_vote_person_list;
    }

    /**
     * Binding must happen here before initData touches any view field.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvTitle.setText(R.string.vote_info_vote_person_text);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    protected void initData() {
        String personPhotoUrl;
        String pictureUrl;

        // Created before the request so onSuccess can fill it; it stays unattached if the request
        // fails.
        adapter = new VoteInfoPersonAdapter(mContext);

        Intent intent = getIntent();
        // vote_type is a string code: "1" person, "2" picture, "3" text. Other values show no
        // panel, but voters still load.
        String voteType = intent.getStringExtra("vote_type");
        VoteItemBean voteItemBean = (VoteItemBean) intent.getSerializableExtra("bean");
        switch (voteType) {
            case "1": //人员
                llPerson.setVisibility(View.VISIBLE);
                String photo = voteItemBean.obj.extInfo.photo;
                // An empty photo or one already starting with http is used unchanged. Otherwise it
                // is a relative path prefixed with the stored headphotosrc string, so "u/7.jpg"
                // becomes headphotosrc + "u/7.jpg".
                if (TextUtils.isEmpty(photo) || photo.startsWith("http")) {
                    personPhotoUrl = photo;
                } else {
                    personPhotoUrl = mSharedPreferencesHelper.getString("headphotosrc") + photo;
                }
                mImageLoader.displayImage(personPhotoUrl, ciPersonPhoto, ImageOptions.getDisplayOptions());
                tvPersonName.setText(voteItemBean.obj.name);
                // The group name and memo lines collapse with GONE when empty, so the person
                // header shrinks instead of leaving blank rows.
                if (!TextUtils.isEmpty(voteItemBean.obj.groupsname)) {
                    tvPersonGroupName.setVisibility(View.VISIBLE);
                    tvPersonGroupName.setText(voteItemBean.obj.groupsname);
                } else {
                    tvPersonGroupName.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(voteItemBean.memo)) {
                    tvPersonMemo.setVisibility(View.VISIBLE);
                    tvPersonMemo.setText(voteItemBean.memo);
                } else {
                    tvPersonMemo.setVisibility(View.GONE);
                }
                break;
            case "2": //图片
                llPic.setVisibility(View.VISIBLE);
                String itemObj = voteItemBean.item_obj;
                // Same prefix rule as the person photo, but a relative picture path also passes
                // through ImageOptions.getImageUrl. An empty item_obj goes straight to the loader.
                if (!TextUtils.isEmpty(itemObj) && !itemObj.startsWith("http")) {
                    pictureUrl = mSharedPreferencesHelper.getString("headphotosrc") + itemObj;
                    pictureUrl = ImageOptions.getImageUrl(pictureUrl);
                } else {
                    pictureUrl = itemObj;
                }
                mImageLoader.displayImage(pictureUrl, ivPicPhoto, ImageOptions.getDisplayOptions());
                if (!TextUtils.isEmpty(voteItemBean.memo)) {
                    tvPicMemo.setVisibility(View.VISIBLE);
                    tvPicMemo.setText(voteItemBean.memo);
                } else {
                    tvPicMemo.setVisibility(View.GONE);
                }
                break;
            case "3": //文字
                // The text memo is shown even when empty, unlike the memo lines of the other two
                // panels.
                tvTextMemo.setVisibility(View.VISIBLE);
                tvTextMemo.setText(voteItemBean.memo);
                break;
        }

        // Runs for every vote type, using the ids carried by the item bean.
        loadVoters(voteItemBean.vote_id, voteItemBean.item_id);
    }

    /**
     * Only the top-bar back id is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;
        }
    }

    /**
     * 获取投票人信息
     *
     * @param vote_id 投票ID
     * @param item_id 项ID
     */
    private void loadVoters(String vote_id, String item_id) {
        // Without a network connection only a toast is shown and no request is sent, so the list
        // stays empty.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("vote_id", vote_id);
            params.put("item_id", item_id);
            params.put("os", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token and modelid strings joined with no
            // separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            params.put("ver", "9.55");
            // Converts the persistent cookie store into request headers using browser-compatible
            // cookie formatting.
            CookieSpecBase csb = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.voteUsersByItemUrl,
                    csb.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params, null, new JsonHttpResponseHandler(mContext) {

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, VoteInfoVotePersonListActivity.this);
                            super.onStart();
                        }

                        // Dismisses the dialog and cancels every request tied to mContext,
                        // allowing running ones to be interrupted.
                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            // A non-200 status shows the generic data failure toast. A 200 reply
                            // whose result flag is not OK shows the server's message instead.
                            if (statusCode == 200) {
                                boolean checkResult = JsonDataParser.isResultOk(obj);
                                if (checkResult) {
                                    // The reply's data array is parsed into VoteBean rows. The
                                    // count label becomes the voted text followed by the size in
                                    // full-width parentheses, so three voters give label + "（3）".
                                    List<VoteBean> voteBeanList = JsonUtils.parseDataArray(obj, VoteBean.class);
                                    tvCount.setText(mContext.getString(R.string.vote_item_voted_text) + "（" + voteBeanList.size() + "）");
                                    // The layout manager is set before the adapter so the list can
                                    // lay out as soon as it is attached; both are reset on each
                                    // successful load.
                                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                    adapter.setItems(voteBeanList);
                                    mRecyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastCompat.makeToast(mContext, JsonDataParser.getMessage(obj), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, obj);
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
