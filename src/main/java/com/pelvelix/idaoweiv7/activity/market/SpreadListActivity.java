/*
 * Shows a paged list of market spread items in an XListView, opens an item's detail screen on tap,
 * shares an item to three platforms and reports each successful share to the server.
 * loadSpreadList posts one page request, and its loadMode decides what happens to the result: 0 is
 * the first load with a progress dialog, 1 appends a further page, 2 is a pull-to-refresh that
 * replaces the list. currentPage, totalPages and canRequest are shared by the request callbacks
 * and by the refresh and load-more handlers. showShareDialog stores the chosen item's id so that
 * the share callback can record it.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.XListView;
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
 * 名称：市场推广列表页
 */
public class SpreadListActivity extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    @BindView(R.id.include_topbar_tv_title)
    TextView mTvTitle;
    @BindView(R.id.market_spread_listview)
    XListView mListView;

    private SpreadListAdapter adapter;

    /**
     * Holds the loaded items; after a first load or a refresh it is the very list the adapter
     * shows.
     */
    private List<MarketSpreadBean> spreads = new ArrayList<MarketSpreadBean>();
    /**
     * A one-String list handed to the adapter in place of spreads when nothing is loaded; the
     * adapter recognises it by the String element type.
     */
    private List<String> emptyList = new ArrayList<String>();
    /**
     * currentPage is the last page requested, and totalPages comes from the latest first-page
     * response. Both start at 1, so load-more shows the no-more toast until a first load or
     * refresh response has set totalPages.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    /**
     * False from the start of a network request until its onFinish callback; onRefresh and
     * onLoadMore do nothing while it is false.
     */
    private boolean canRequest = true;
    private final int noMoreWhat = 11;
    /**
     * On noMoreWhat, shows the no-more-items toast and stops the list's refresh and load-more
     * indicators.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case noMoreWhat:
                    ToastCompat.makeToast(mContext, R.string.no_more_marketspread, Toast.LENGTH_SHORT).show();
                    onLoadComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Dialog shareDialog;
    private String selectedSpreadId;
    /**
     * A successful share shows a toast and records the share with the server. An error appends the
     * throwable's message to the failure text, and a cancellation only shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
            recordShare(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastCompat.makeToast(mContext, getString(R.string.market_spread_share_failed) + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_spread;
    }

    /**
     * Back is handed to the parent activity, which is cast to MarketActivity, so this screen
     * expects to run inside one.
     */
    @Override
    public void onBackPressed() {
        ((MarketActivity)getParent()).returnToMain();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    private long prevClickTime;
    private long lastClickTime;

    /**
     * A second tap on the title within 300 ms of the previous one scrolls to the top: taps at 1000
     * and 1250 ms are 250 apart, so the list scrolls. The first tap is compared against 0 and
     * never scrolls.
     */
    @OnClick({R.id.market_spread_title})
    void onClickRelTitle() {
        prevClickTime = lastClickTime;
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - prevClickTime < 300)
            mListView.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        // Releases the share API tied to this activity before the base class tears down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.market_spread);

        // The placeholder text must be in emptyList before any empty result can show it.
        emptyList.add(getString(R.string.no_data));

        adapter = new SpreadListAdapter(SpreadListActivity.this, mListView);

        mListView.setPullLoadEnable(true, true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new ItemClickListener(this));

        // The first load uses mode 0, which shows the progress dialog and replaces the list.
        loadSpreadList(currentPage, 0);
    }

    private void loadSpreadList(final int pageNo, final int loadMode) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Set only when a request actually goes out; without a network canRequest stays true.
            canRequest = false;

            //设置请求参数
            RequestParams params = new RequestParams();
            params.put("pageNo", String.valueOf(pageNo));
            // Requests 10 items per page.
            params.put("pageSize", "10");
            params.put("order", "1");
            params.put("desc", "1");
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended.
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            // Cookies saved in PersistentCookieStore are formatted into headers with the
            // browser-compatible cookie spec and passed to the post call.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.spreadListUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {
                        public void onStart() {
                            if (loadMode == 0) {
                                AppUtils.showDialog(mProgressDialog, SpreadListActivity.this);
                            }
                            super.onStart();
                        }

                        // Stops the pull indicators, reopens canRequest, closes the progress
                        // dialog and cancels any requests still tied to this context.
                        public void onFinish() {
                            onLoadComplete();
                            canRequest = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == 200) {
                                if (JsonDataParser.isResultOk(response)) {
                                    List<MarketSpreadBean> list = JsonUtils.parsePaginationData(response, MarketSpreadBean.class);
                                    if (list.size() != 0) {
                                        // Mode 1 appends to spreads, which the adapter already
                                        // holds, so a change notice is all that is needed.
                                        if (loadMode == 1) {
                                            spreads.addAll(list);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            // Modes 0 and 2 restart at page 1, take totalPages
                                            // from this response and install the new list. The
                                            // adapter is set on the list view again because
                                            // showEmptyView may have switched it to emptyList.
                                            currentPage = 1;
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            spreads.clear();
                                            // From here on, spreads and the adapter's items are
                                            // the same list object.
                                            spreads = list;
                                            adapter.setItems(spreads);
                                            mListView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page in mode 1 means there is nothing further,
                                        // so currentPage goes back to the last page that loaded.
                                        // In modes 0 and 2 the list is emptied and the placeholder
                                        // is shown.
                                        if (loadMode == 1) {
                                            currentPage--;
                                        } else {
                                            currentPage = 1;
                                            spreads.clear();
                                            showEmptyView();
                                        }
                                    }
                                } else {
                                    // A result that is not ok, or a status other than 200, is
                                    // handled like a network failure.
                                    onRequestFailed(loadMode);
                                }
                            } else {
                                onRequestFailed(loadMode);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        public void onFailure(Throwable e, JSONObject errorResponse) {
                            onRequestFailed(loadMode);
                            super.onFailure(e, errorResponse);
                        }

                        public void onFailure(Throwable e, String errorResponse) {
                            onRequestFailed(loadMode);
                            super.onFailure(e, errorResponse);
                        }
                    });
        } else {
            // Without a network no request is sent: the page counter and list are adjusted as on
            // failure, the indicators stop and a toast tells the user.
            onRequestFailed(loadMode);
            onLoadComplete();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes the page increment for load-more (mode 1), empties the list for the first load (mode
     * 0) and keeps the current items for refresh (mode 2). A load-more that raised currentPage
     * from 2 to 3 and then failed sets it back to 2.
     */
    private void onRequestFailed(int loadMode) {
        if (loadMode == 1) {
            currentPage--;
        } else if (loadMode == 0) {
            spreads.clear();
        }
        showEmptyView();
    }

    /**
     * Switches the adapter to emptyList only when spreads is empty, so existing rows stay visible
     * after a failed refresh or load-more.
     */
    private void showEmptyView() {
        if (spreads.size() == 0) {
            adapter.setItems(emptyList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 1 in mode 2, which keeps the old rows until the new page arrives.
        if (canRequest) {
            loadSpreadList(1, 2);
        }
    }

    @Override
    public void onLoadMore() {
        if (canRequest) {
            // With totalPages 3 and currentPage 3, 4 > 3, so only the no-more toast appears.
            // Otherwise currentPage is raised before the request and lowered again if the request
            // fails or returns nothing.
            if (currentPage + 1 > totalPages) {
                handler.sendEmptyMessage(noMoreWhat);
            } else {
                currentPage = currentPage + 1;
                loadSpreadList(currentPage, 1);
            }
        }
    }

    private void onLoadComplete() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(AppUtils.getDateTime());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is skipped and the others are shifted down by one, so tapping position 1
        // opens spreads[0]. Taps are ignored while spreads is empty, which covers the placeholder
        // row.
        if (position > 0 && spreads.size() != 0) {
            MarketSpreadBean spreadItem = spreads.get(position - 1);
            {
                Intent intent = new Intent(mContext, SpreadInfoActivity.class);
                // The detail screen receives the item's spread_id and title as extras.
                intent.putExtra("spread_id", spreadItem.spread_id);
                intent.putExtra("title", spreadItem.title);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Builds a full-screen dialog with three share targets, plus a cancel button and a background
     * view that both just close it.
     */
    public void showShareDialog(final MarketSpreadBean spread) {
        shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        shareDialog.setContentView(R.layout.dialog_market_spread_share_chooseimg);
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout weixinChatLayout = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_chat);
        LinearLayout weixinCircleLayout = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_weixin_circle);
        LinearLayout sinaWeiboLayout = (LinearLayout) shareDialog.findViewById(R.id.marketspread_share_chooseimg_ll_sina_weibo);
        TextView bgView = (TextView) shareDialog.findViewById(R.id.marketspread_share_chooseimg_tv_bg);
        Button cancleBtn = (Button) shareDialog.findViewById(R.id.marketspread_share_chooseimg_btn_cancle);

        // Kept for recordShare, which runs from the share callback and has no other way to know
        // which item was shared.
        selectedSpreadId = spread.spread_id;

        weixinChatLayout.setOnClickListener(view -> {
            shareDialog.cancel();

            // Each target closes the dialog first and stops with a toast if the needed app is
            // missing; both WEIXIN targets check for the WEIXIN app.
            if (!UMShareAPI.get(mContext).isInstall(SpreadListActivity.this, SHARE_MEDIA.WEIXIN)) {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                return;
            }

            // The shared page address ends in -1, -2 or -3 for WEIXIN, WEIXIN_CIRCLE and SINA, the
            // same codes recordShare sends as type.
            UMWeb mediaContent = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread.spread_id + "-1.html");
            mediaContent.setTitle(spread.title);
            mediaContent.setThumb(new UMImage(mContext, R.mipmap.spread_share_icon));
            // The title comes from the item, the thumbnail from a bundled icon, and the
            // description is left empty.
            mediaContent.setDescription("");

            new ShareAction(SpreadListActivity.this)
                    .withMedia(mediaContent)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .share();
        });

        weixinCircleLayout.setOnClickListener(view -> {
            shareDialog.cancel();

            if (!UMShareAPI.get(mContext).isInstall(SpreadListActivity.this, SHARE_MEDIA.WEIXIN)) {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                return;
            }

            UMWeb mediaContent = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread.spread_id + "-2.html");
            mediaContent.setTitle(spread.title);
            mediaContent.setThumb(new UMImage(mContext, R.mipmap.spread_share_icon));
            mediaContent.setDescription("");

            new ShareAction(SpreadListActivity.this)
                    .withMedia(mediaContent)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .share();
        });

        sinaWeiboLayout.setOnClickListener(view -> {
            shareDialog.cancel();

            if (!UMShareAPI.get(mContext).isInstall(SpreadListActivity.this, SHARE_MEDIA.SINA)) {
                ToastCompat.makeToast(mContext, R.string.market_spread_share_sina_weibo_uninstall, Toast.LENGTH_SHORT).show();
                return;
            }

            UMWeb mediaContent = new UMWeb(ApiUrls.siteBaseUrl + ApiUrls.apiRoot + "spread-" + spread.spread_id + "-3.html");
            mediaContent.setTitle(spread.title);
            mediaContent.setThumb(new UMImage(mContext, R.mipmap.spread_share_icon));
            mediaContent.setDescription("");

            new ShareAction(SpreadListActivity.this)
                    .withMedia(mediaContent)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .share();
        });

        cancleBtn.setOnClickListener(view -> shareDialog.cancel());

        // Tapping the background area also closes the dialog.
        bgView.setOnClickListener(view -> shareDialog.cancel());

        shareDialog.show();
    }

    private void recordShare(SHARE_MEDIA share_media) {
        // Without a network the share is not recorded and nothing is shown to the user.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            //设置请求参数
            RequestParams params = new RequestParams();

            params.put("spread_id", selectedSpreadId);
            // Maps the platform to type 1, 2 or 3; any other platform sends no type parameter.
            switch (share_media) {
                case WEIXIN:
                    params.put("type", "1");
                    break;
                case WEIXIN_CIRCLE:
                    params.put("type", "2");
                    break;
                case SINA:
                    params.put("type", "3");
                    break;
            }
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            mAsyncHttpClient.post(
                    null,
                    ApiUrls.siteBaseUrl + ApiUrls.spreadShareUrl,
                    cookieSpecBase.formatCookies(new PersistentCookieStore(mContext).getCookies()),
                    params,
                    null,
                    new JsonHttpResponseHandler(mContext) {
                        // The response is ignored; finishing only cancels this context's remaining
                        // requests.
                        public void onFinish() {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        }
    }
}
