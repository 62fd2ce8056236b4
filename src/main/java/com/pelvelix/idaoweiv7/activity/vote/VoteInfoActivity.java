/*
 * Shows one vote's details, lets the user cast a vote, and gives the vote's owner edit, delete and
 * receiver actions as well as sharing. loadVoteInfo posts the vote id, parses the reply into
 * voteInfo and calls bindVoteInfo, which fills the header views and picks one of four adapters by
 * vote_type and, for type "2", by whether the first item has a memo. Casting a vote reads the
 * selected item ids from that same adapter, and submitVote posts them. On success the thumb-up
 * animation plays, and its first repeat reloads the details. Every exit goes through goBack, which
 * reports isPosted and isVoted to the caller.
 */
package com.pelvelix.idaoweiv7.activity.vote;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;
import app.constants.listener.ItemClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.announcement.AnnouncementRecevierActivity;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.CreateColleagueCircleShareActivity;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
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
import com.pelvelix.idaoweiv7.view.NestedScrollView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

/**
 * 投票--详情页面
 */
public class VoteInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound by ButterKnife in initView. All these fields stay null until that bind runs, so no
     * listener or bind step may touch them earlier.
     */
    @BindView(R.id.vote_info_tv_back)
    TextView tvBack;
    @BindView(R.id.vote_info_tv_topic)
    TextView tvTopic;
    @BindView(R.id.vote_info_tv_status)
    TextView tvStatus;
    @BindView(R.id.vote_info_tv_endtime)
    TextView tvEndTime;
    @BindView(R.id.vote_info_tv_select_mode)
    TextView tvSelectMode;
    @BindView(R.id.vote_info_tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.vote_info_tv_voted_count_text)
    TextView tvVotedCountText;
    @BindView(R.id.vote_info_tv_voted_count)
    TextView tvVotedCount;
    /**
     * Holds the header and list. bindVoteInfo scrolls it back to the top after each load, and it
     * is hidden when the reply parses to no vote.
     */
    @BindView(R.id.vote_info_nestedscrollview)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.vote_info_iv_share)
    ImageView ivShare;
    @BindView(R.id.vote_info_tv_operate)
    TextView tvOperate;
    @BindView(R.id.vote_info_ll_memo)
    LinearLayout llMemo;
    @BindView(R.id.vote_info_tv_memo)
    TextView tvMemo;
    @BindView(R.id.vote_info_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.vote_info_ll_vote)
    LinearLayout llVote;
    @BindView(R.id.vote_info_tv_vote)
    TextView tvVote;
    /**
     * Overlay that holds the thumb-up animation. Its GONE/VISIBLE state is the flag that
     * playThumbUpAnimation, onPause and loadVoteInfo's onFinish use to tell whether the animation
     * is running.
     */
    @BindView(R.id.vote_info_ll_thumbupanim)
    LinearLayout llLottieThumbup;
    @BindView(R.id.vote_info_lottie_thumbupanim)
    LottieAnimationView lottieThumbup;
    /**
     * Shown only when a 200 reply parses to a null bean, together with hiding the scroll view and
     * the vote bar.
     */
    @BindView(R.id.vote_info_tv_no_data)
    TextView tvNoData;

    /**
     * Replaced on every successful load. All dialogs, the vote button and goBack read from it, so
     * they assume at least one load has succeeded.
     */
    private VoteInfoBean voteInfo; // 投票详情
    /**
     * Set when the vote was edited (a result came back from the edit screen) or deleted. goBack
     * returns it under "ispost" so the caller can refresh.
     */
    private boolean isPosted = false;   // 投票信息是否已修改
    /**
     * Set as soon as a vote submission succeeds, and returned under "isvote". It is never reset
     * within this screen.
     */
    private boolean isVoted = false;    // 是否投票操作
    /**
     * Toggled by the memo click listener. It is reset to false each time a long memo is bound, so
     * a reload always starts collapsed.
     */
    private boolean isMemoExpanded = false;
    /**
     * Used both as the request code for the edit screen and as the result code in goBack.
     * onActivityResult matches it to know the edit screen returned.
     */
    private final int requestCode = 11;  // 编辑
    /**
     * One adapter per list layout: text items, a three-column picture grid, a picture list with
     * memos, and a single text list. Each keeps its own selected ids, which the vote button reads
     * and onActivityResult clears.
     */
    private VotePersonAdapter textAdapter;
    private VotePicGridAdapter imageAdapter;
    private VotePicListAdapter memoAdapter;
    private VoteTextListAdapter singleAdapter;
    /**
     * Shared by all three share platform branches in showShareDialog. It only reports the outcome
     * with a toast and does not change any state of this screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            ToastCompat.makeToast(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            // The error toast appends the platform's throwable message to the fixed text.
            ToastCompat.makeToast(mContext, "2131627099" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_info;
    }

    /**
     * Single exit path used by the back key, the back label and a successful delete. The caller
     * reads the "ispost" and "isvote" booleans from the returned intent.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("ispost",isPosted);
        intent.putExtra("isvote",isVoted);
        setResult(requestCode,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with data from the edit screen counts as an edit, whatever its resultCode.
        // Selections are cleared in all four adapters because the reloaded item list may differ,
        // so old ids could point at items that no longer exist.
        if (requestCode == this.requestCode && data != null) {
            isPosted = true;
            textAdapter.getSelectedItemIds().clear();
            imageAdapter.getSelectedItemIds().clear();
            memoAdapter.getSelectedItemIds().clear();
            singleAdapter.getSelectedItemIds().clear();
            // Reloads with the progress dialog, and bindVoteInfo then re-picks the adapter because
            // the edit may have changed vote_type.
            loadVoteInfo(voteInfo.vote_id, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_info_tv_back:
                goBack();
                break;
            case R.id.vote_info_tv_operate:
                showOperateDialog();
                break;
            case R.id.vote_info_iv_share:
                showShareDialog();
                break;
            case R.id.vote_info_tv_vote:
                // Starts as an empty list, so a vote_type other than "1"/"2"/"3", or type "2" with
                // no items, falls through to the empty-selection toast.
                List<String> voteIds = new ArrayList<>();
                if ("1".equals(voteInfo.vote_type)) {
                    voteIds = textAdapter.getSelectedItemIds();
                } else if ("2".equals(voteInfo.vote_type)) {
                    if (voteInfo.voteItemList.size() > 0) {
                        if (TextUtils.isEmpty(voteInfo.voteItemList.get(0).memo)) {
                            voteIds = imageAdapter.getSelectedItemIds();
                        } else {
                            voteIds = memoAdapter.getSelectedItemIds();
                        }
                    }
                } else if ("3".equals(voteInfo.vote_type)) {
                    voteIds = singleAdapter.getSelectedItemIds();
                }
                // Joins the ids with commas and no trailing separator. For example, ["4","7"]
                // gives "4,7", and a single ["4"] gives "4".
                if (voteIds.size() != 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0;i < voteIds.size();i++) {
                        if (i == 0) {
                            stringBuilder.append(voteIds.get(i));
                        } else {
                            stringBuilder.append(",");
                            stringBuilder.append(voteIds.get(i));
                        }
                    }
                    submitVote(stringBuilder.toString());
                } else {
                    ToastCompat.makeToast(mContext, R.string.vote_vote_empty_notice_text, Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false, so no options menu is ever shown. The menu key is used only to open the
        // owner's operate dialog. voteInfo is null before the first load succeeds, which this
        // guards against.
        if (voteInfo != null && mSharedPreferencesHelper.getString("user_id").equals(voteInfo.user.user_id)) {
            showOperateDialog();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the share API's resources held for this activity before the base teardown.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops and hides the overlay when leaving the screen. Hiding it also lets
        // playThumbUpAnimation start again, because that method only plays when the overlay is
        // GONE.
        if (llLottieThumbup.getVisibility() == View.VISIBLE) {
            lottieThumbup.cancelAnimation();
            llLottieThumbup.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * isVoted is set even if the overlay is already showing. The overlay check keeps a second
     * success from restarting an animation that is still running.
     */
    private void playThumbUpAnimation() {
        isVoted = true;
        if (llLottieThumbup.getVisibility() == View.GONE) {
            llLottieThumbup.setVisibility(View.VISIBLE);
            lottieThumbup.playAnimation();
            // 动画第一次重复时只刷新一次详情
            final boolean[] isCallback = {true};
            lottieThumbup.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (isCallback[0]) {
                        isCallback[0] = false;
                        loadVoteInfo(voteInfo.vote_id, false);
                    }
                }
            });
        }
    }

    /**
     * Builds a bottom, full-screen choice grid from the codes in list. Each code's position in
     * list is also its grid position, and the click handler maps back through list.get(position).
     * Codes 3 and 2 are always present. Code 1 (edit) is added only when isModify is 1.
     */
    private void showOperateDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_order_info_chooseimg);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_cancle = (Button) dialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
        MyGridView gridView = (MyGridView) dialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        TextView tv_bg = (TextView) dialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);
        final List<Integer> list = new ArrayList<>();
        list.add(3);
        list.add(2);
        if (voteInfo.isModify == 1) {
            list.add(1);
        }
        VoteInfoChoiceAdapter adapter = new VoteInfoChoiceAdapter(mContext);
        adapter.setChoices(list);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btn_cancle.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        tv_bg.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        gridView.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
            // Code 1 opens VoteAddActivity with flag 1 and the current bean, for a result, so
            // onActivityResult can reload afterwards.
            if (list.get(position) == 1) {
                dialog.cancel();
                Intent intent=new Intent(mContext, VoteAddActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("bean", voteInfo);
                startActivityForResult(intent,requestCode);
            } else if (list.get(position) == 2) {
                dialog.cancel();
                showDeleteDialog();
            } else if (list.get(position) == 3) {
                dialog.cancel();
                Intent intent=new Intent(mContext, AnnouncementRecevierActivity.class);
                intent.putExtra("flag",1);
                intent.putExtra("nid", voteInfo.vote_id);
                intent.putExtra("isOver", voteInfo.isOver);
                mContext.startActivity(intent);
            }
        }));
        dialog.show();
    }

    /**
     * Confirmation dialog for deletion. Cancel, or a touch outside the dialog, just dismisses it
     * with no request.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        final Button btn_cancle = (Button) dialog.findViewById(R.id.dialog_notice_cancle);
        final Button btn_confirm = (Button) dialog.findViewById(R.id.dialog_notice_confirm);
        TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_notice_content);
        tv_content.setText(mContext.getString(R.string.delete_content));
        btn_confirm.setOnClickListener(new ActivityClickListener(view -> {
            dialog.cancel();
            deleteVote();
        }));
        btn_cancle.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        dialog.show();
    }

    /**
     * Offers share targets depending on vote_u_type. Type 2 gets only code 5. Type 3 gets codes 6,
     * 7, 8 and then 5. Any other type gets an empty grid, though bindVoteInfo already hides the
     * share icon in that case.
     */
    private void showShareDialog() {
        final Dialog dialog = new Dialog(mContext,R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_order_info_chooseimg);
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Button btn_cancle = (Button) dialog.findViewById(R.id.orderinfo_chooseimg_btn_cancle);
        MyGridView gridView = (MyGridView) dialog.findViewById(R.id.orderinfo_chooseimg_gv_gridview);
        TextView tv_bg = (TextView) dialog.findViewById(R.id.orderinfo_chooseimg_tv_bg);
        final List<Integer> list = new ArrayList<>();
        if (voteInfo.vote_u_type == 2) {
            list.add(5);
        } else if (voteInfo.vote_u_type == 3) {
            list.add(6);
            list.add(7);
            list.add(8);
            list.add(5);
        }
        VoteInfoChoiceAdapter adapter = new VoteInfoChoiceAdapter(mContext);
        adapter.setChoices(list);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btn_cancle.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        tv_bg.setOnClickListener(new ActivityClickListener(view -> dialog.cancel()));
        gridView.setOnItemClickListener(new ItemClickListener((parent, view, position, id) -> {
            // Code 5 shares inside the app through CreateColleagueCircleShareActivity with flag 4,
            // the vote id and the title.
            if (list.get(position) == 5) {
                dialog.cancel();
                Intent shareIntent=new Intent(mContext, CreateColleagueCircleShareActivity.class);
                shareIntent.putExtra("flag",4);
                shareIntent.putExtra("id",voteInfo.vote_id);
                shareIntent.putExtra("title",voteInfo.title);
                mContext.startActivity(shareIntent);
            } else if (list.get(position) == 6) {
                dialog.cancel();
                // Codes 6 and 7 check that the WEIXIN client is installed and share the same web
                // page. They differ only in the platform, WEIXIN versus WEIXIN_CIRCLE. The page
                // address is siteBaseUrl + apiRoot + "vote-" + vote_id + ".html".
                if (UMShareAPI.get(mContext).isInstall(VoteInfoActivity.this, SHARE_MEDIA.WEIXIN)) {
                    UMWeb web = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "vote-" + voteInfo.vote_id + ".html");
                    web.setTitle(voteInfo.title);
                    web.setThumb(new UMImage(mContext, R.mipmap.icon_vote_share));
                    web.setDescription(voteInfo.memo);
                    new ShareAction(VoteInfoActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                } else {
                    ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                }
            } else if (list.get(position) == 7) {
                dialog.cancel();
                if (UMShareAPI.get(mContext).isInstall(VoteInfoActivity.this,SHARE_MEDIA.WEIXIN)) {
                    UMWeb web =  new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "vote-" + voteInfo.vote_id + ".html");
                    web.setTitle(voteInfo.title);
                    web.setThumb(new UMImage(mContext, R.mipmap.icon_vote_share));
                    web.setDescription(voteInfo.memo);
                    new ShareAction(VoteInfoActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                } else {
                    ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                }
            } else if (list.get(position) == 8) {
                dialog.cancel();
                // Code 8 targets SINA. Its branch puts the memo in the share text instead of the
                // web description, which is set to blank spaces.
                if (UMShareAPI.get(mContext).isInstall(VoteInfoActivity.this,SHARE_MEDIA.SINA)) {
                    UMWeb web = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "vote-" + voteInfo.vote_id + ".html");
                    web.setTitle(voteInfo.title);
                    web.setThumb(new UMImage(mContext, R.mipmap.icon_vote_share));
                    web.setDescription("   ");
                    new ShareAction(VoteInfoActivity.this).withText(voteInfo.memo).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                } else {
                    ToastCompat.makeToast(mContext, R.string.market_spread_share_sina_weibo_uninstall, Toast.LENGTH_SHORT).show();
                }
            }
        }));
        dialog.show();
    }

    /**
     * Fills every header view from voteInfo, then installs the item adapter that matches
     * vote_type. It runs after each successful load, so every view state is set explicitly in both
     * directions and does not depend on an earlier bind.
     */
    private void bindVoteInfo() {
        tvTopic.setText(voteInfo.title);
        // isOver 0 means running. Any other value is shown as closed.
        if (voteInfo.isOver == 0) {
            tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vote_status_ongoing_shape));
            tvStatus.setText(R.string.project_status_loading);
        } else {
            tvStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vote_status_closed_shape));
            tvStatus.setText(R.string.vote_status_closed_text);
        }
        String endTime = voteInfo.stop_time;
        // Drops everything from the last colon onward. A value in hours:minutes:seconds form keeps
        // only hours:minutes. A value with a single colon would keep only the part before it. A
        // value with no colon is shown unchanged.
        if (!TextUtils.isEmpty(endTime) && endTime.contains(":")) {
            endTime = endTime.substring(0, endTime.lastIndexOf(":"));
        }
        tvEndTime.setText(mContext.getString(R.string.vote_add_endtime) + "：" + endTime);
        // A vote_mode outside "1"/"2"/"3" leaves tvPrivacy unchanged.
        if ("1".equals(voteInfo.vote_mode)) {
            tvPrivacy.setText(mContext.getString(R.string.vote_privacy_text) + "：" + mContext.getString(R.string.vote_add_privacy_open));
        } else if ("2".equals(voteInfo.vote_mode)) {
            tvPrivacy.setText(mContext.getString(R.string.vote_privacy_text) + "：" + mContext.getString(R.string.vote_add_privacy_anonymous));
        } else if ("3".equals(voteInfo.vote_mode)) {
            tvPrivacy.setText(mContext.getString(R.string.vote_privacy_text) + "：" + mContext.getString(R.string.vote_add_privacy_full_anonymous));
        }
        if (!TextUtils.isEmpty(voteInfo.memo)) {
            llMemo.setVisibility(View.VISIBLE);
            // Memos over 150 characters are cut to 150, followed by " [more]". The colour span
            // begins at prefix length + 1, which skips the space, so only the bracketed "[more]"
            // is coloured. For example, with a 3-character label and colon, the prefix is 153
            // characters and the span runs from 154 to the end.
            if (voteInfo.memo.length() > 150) {
                tvMemo.setText(mContext.getString(R.string.intruduce_text) + "：" + voteInfo.memo.substring(0,150) + " [" + mContext.getString(R.string.more_text) + "]");
                SpannableStringBuilder style = new SpannableStringBuilder();
                style.append(tvMemo.getText().toString());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_listtitle_color));
                style.setSpan(blueSpan, (mContext.getString(R.string.intruduce_text) + "：" + voteInfo.memo.substring(0,150)).length() + 1, tvMemo.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMemo.setText(style);
                isMemoExpanded = false;
                // The listener captures the collapsed style built above and reuses it. Expanding
                // rebuilds the full text each time with a "[pack up]" tail, coloured by the same
                // span object from the same offset rule.
                tvMemo.setOnClickListener(v -> {
                    if (isMemoExpanded) {
                        tvMemo.setText(style);
                    } else {
                        tvMemo.setText(mContext.getString(R.string.intruduce_text) + "：" + voteInfo.memo + " [" + mContext.getString(R.string.colleaguecircle_tv_pack_up) + "]");
                        SpannableStringBuilder style1 = new SpannableStringBuilder();
                        style1.append(tvMemo.getText().toString());
                        style1.setSpan(blueSpan, (mContext.getString(R.string.intruduce_text) + "：" + voteInfo.memo).length() + 1, tvMemo.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvMemo.setText(style1);
                    }
                    isMemoExpanded = !isMemoExpanded;
                });
            } else {
                // Short memos have no toggle. The click listener set by an earlier longer memo is
                // not removed here.
                tvMemo.setText(mContext.getString(R.string.intruduce_text) + "：" + voteInfo.memo);
            }
        } else {
            llMemo.setVisibility(View.GONE);
        }
        if (voteInfo.select_mode == 1) {
            tvSelectMode.setText(R.string.vote_mode_radio_hint);
        } else if (voteInfo.select_mode == 2) {
            tvSelectMode.setText(R.string.vote_mode_checkbox_hint);
        }
        tvVotedCountText.setVisibility(View.VISIBLE);
        int votedCount = 0;
        // Counts voters by splitting vote_uids on commas. For example, "a,b,c" gives 3, "a" gives
        // 1, and an empty value gives 0. Java's split drops trailing empty pieces, so "a,b," gives
        // 2.
        if(!TextUtils.isEmpty(voteInfo.vote_uids)) {
            if (voteInfo.vote_uids.contains(","))
                votedCount = voteInfo.vote_uids.split(",").length;
            else
                votedCount = 1;
        }
        tvVotedCount.setText(String.valueOf(votedCount));
        // The operate button shows only when the stored user_id equals the vote creator's id. This
        // is the same test onCreateOptionsMenu uses.
        if (mSharedPreferencesHelper.getString("user_id").equals(voteInfo.user.user_id)) {
            tvOperate.setVisibility(View.VISIBLE);
        } else {
            tvOperate.setVisibility(View.GONE);
        }
        if (voteInfo.vote_u_type == 2 || voteInfo.vote_u_type == 3) {
            ivShare.setVisibility(View.VISIBLE);
        } else {
            ivShare.setVisibility(View.GONE);
        }
        // The bottom vote bar shows only when isVotePage is 1 and select_mode is 2. For any other
        // combination the bar, and with it submitVote from this button, is hidden.
        if (voteInfo.isVotePage == 1 && voteInfo.select_mode == 2) {
            llVote.setVisibility(View.VISIBLE);
        } else {
            llVote.setVisibility(View.GONE);
        }
        switch (voteInfo.vote_type) {
            case "1":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                textAdapter.setVoteInfo(voteInfo);
                mRecyclerView.setAdapter(textAdapter);
                textAdapter.notifyDataSetChanged();
                break;
            case "2":
                // For type "2" with no items, no adapter is set in this pass, so the RecyclerView
                // keeps whatever it had before.
                if (voteInfo.voteItemList.size() > 0) {
                    if (TextUtils.isEmpty(voteInfo.voteItemList.get(0).memo)) {
                        // Pictures with no memo on the first item go into a three-column grid.
                        // When that item has a memo, the same pictures use the list adapter
                        // instead.
                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
                        imageAdapter.setVoteInfo(voteInfo);
                        mRecyclerView.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        memoAdapter.setVoteInfo(voteInfo);
                        mRecyclerView.setAdapter(memoAdapter);
                        memoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "3":
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                singleAdapter.setVoteInfo(voteInfo);
                mRecyclerView.setAdapter(singleAdapter);
                singleAdapter.notifyDataSetChanged();
                break;
        }
        // Posted so the scroll happens after the new adapter content has been laid out. Scrolling
        // straight away could be undone by the layout pass. The instant and the smooth scroll both
        // target the top.
        mNestedScrollView.post(() -> {
            mNestedScrollView.scrollTo(0, 0);
            mNestedScrollView.smoothScrollTo(0, 0);
        });
    }

    @Override
    protected void initData() {
        // Adapters are created before the first load because bindVoteInfo, the vote button and
        // onActivityResult all use them without null checks.
        textAdapter = new VotePersonAdapter(this);
        imageAdapter = new VotePicGridAdapter(this);
        memoAdapter = new VotePicListAdapter(this);
        singleAdapter = new VoteTextListAdapter(this);
        Intent intent = getIntent();
        // The vote id comes only from the launching intent's "vote_id" extra. Later reloads use
        // voteInfo.vote_id instead.
        String vote_id = intent.getStringExtra("vote_id");
        loadVoteInfo(vote_id,true);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);
        // Every clickable header view routes through onClick on this activity, wrapped in
        // ActivityClickListener.
        tvBack.setOnClickListener(new ActivityClickListener(this));
        ivShare.setOnClickListener(new ActivityClickListener(this));
        tvOperate.setOnClickListener(new ActivityClickListener(this));
        tvVote.setOnClickListener(new ActivityClickListener(this));
    }

    /**
     * Posts the delete request with the same session parameters and cookies as the other calls.
     * The server message is shown either way, and the screen closes only when the result is OK.
     */
    private void deleteVote() {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("vote_id", voteInfo.vote_id);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly,
            // with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            // Formats the persisted cookies into the header that the client's post call takes.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.voteDeleteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog,VoteInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    // After the progress dialog closes, the client is asked to cancel requests for
                    // this context, interrupting any still in flight.
                    mAsyncHttpClient.cancelRequests(VoteInfoActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        ToastCompat.makeToast(VoteInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            // Marks the vote as changed before goBack, so the caller is told to
                            // refresh its list.
                            isPosted = true;
                            goBack();
                        }
                    } else {
                        ToastCompat.makeToast(VoteInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }  else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the comma-joined item ids built in onClick. The server message is always shown, and
     * an OK result starts the thumb-up animation, which in turn triggers the reload.
     */
    public void submitVote(String voteIds) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("vote_id", voteInfo.vote_id);
            params.put("item_ids", voteIds);
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.voteVoteUrl, cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()), params,null, new JsonHttpResponseHandler(mContext) {
                @Override
                public void onStart() {
                    AppUtils.showDialog(mProgressDialog, VoteInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(VoteInfoActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // A non-200 status shows only the generic failure toast, and the selection is
                    // left as it was.
                    if (statusCode == 200) {
                        ToastCompat.makeToast(VoteInfoActivity.this.mContext, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                        if (JsonDataParser.isResultOk(response)) {
                            playThumbUpAnimation();
                        }
                    } else {
                        ToastCompat.makeToast(VoteInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }  else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the vote details and rebinds the screen. showProgress is true for the first load and
     * after an edit, and false for the quiet reload from the animation. Without a network it only
     * shows a toast and keeps the current screen.
     */
    private void loadVoteInfo(String voteId, boolean showProgress) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("vote_id", voteId);
            params.put("extend_info", "1,3,4,5");
            params.put("os", "1");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token",mSharedPreferencesHelper.getString("token")+ mSharedPreferencesHelper.getString("modelid"));
            params.put("ver", "9.55");
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(null,ApiUrls.siteBaseUrl +ApiUrls.voteGetUrl,cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),params,null,new JsonHttpResponseHandler(mContext){
                @Override
                public void onStart() {
                    if (showProgress) AppUtils.showDialog(mProgressDialog, VoteInfoActivity.this);
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    // Any finished load also ends a running thumb-up animation, which closes the
                    // sequence started by playThumbUpAnimation.
                    if (llLottieThumbup.getVisibility() == View.VISIBLE) {
                        lottieThumbup.cancelAnimation();
                        llLottieThumbup.setVisibility(View.GONE);
                    }
                    AppUtils.dismissDialog(mProgressDialog);
                    mAsyncHttpClient.cancelRequests(VoteInfoActivity.this.mContext, true);
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (statusCode == 200) {
                        // A 200 reply that parses to null switches to the no-data view. Other
                        // statuses keep the old voteInfo and views and only show a toast.
                        voteInfo = JsonUtils.parseDataObject(response,VoteInfoBean.class);
                        if (voteInfo != null) {
                            bindVoteInfo();
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                            mNestedScrollView.setVisibility(View.GONE);
                            llVote.setVisibility(View.GONE);
                        }
                    } else {
                        ToastCompat.makeToast(VoteInfoActivity.this.mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, response);
                }
            });
        }else{
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }
}
