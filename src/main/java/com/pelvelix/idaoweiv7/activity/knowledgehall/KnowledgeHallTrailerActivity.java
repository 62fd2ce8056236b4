/*
 * Shows a paged list of trailer items in an XListView and lets the user share an item's image. The
 * first load, pull-to-refresh and load-more all go through requestTrailers, which posts a page
 * request tagged with an operate code. Its callbacks either replace the list (page-1 loads) or
 * append to it (load-more). On failure they roll back the page counter and show a one-line
 * placeholder when nothing is loaded. currentPage, totalPages and canLoad are shared across these
 * paths: canLoad goes false when a request is sent and back to true in onFinish, and refresh and
 * load-more are ignored in between. showShareDialog loads an item's first attachment as an image
 * and only then wires the share rows.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.pelvelix.idaoweiv7.view.FullRoundAngleImageView;
import com.pelvelix.idaoweiv7.view.XListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.json.JSONObject;

/**
 * 类描述：知识宝库预告Activity
 */
public class KnowledgeHallTrailerActivity extends BaseActivity implements XListView.XListViewListener
{
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.knowledge_hall_trailer_xListview)
    XListView xListview;

    /**
     * Created in initData, so it exists only after initData runs. It shows either the trailer list
     * or the placeholder list.
     */
    private KnowledgeHallTrailerAdapter listAdapter;

    /**
     * Items currently shown: replaced by the parsed list on a page-1 load and extended on
     * load-more.
     */
    private List<KnowledgeHallTrailerListItemBean> trailerItems = new ArrayList<>();

    /**
     * Holds the single no-data string that showEmptyState hands to the adapter when no trailer is
     * loaded.
     */
    private List<String> placeholderList = new ArrayList<>();

    /**
     * Page last requested. It starts at 1 and is compared with totalPages in onLoadMore.
     */
    private int currentPage = 1;
    /**
     * Page count taken from the latest non-empty page-1 response. Until one arrives it stays 1, so
     * load-more only shows the no-more-data toast.
     */
    private int totalPages = 1;
    /**
     * False while a request is in flight. onRefresh and onLoadMore check it, and onFinish sets it
     * back to true.
     */
    private boolean canLoad = true;
    /**
     * Times of the latest title click and the one before it, compared for the double-click jump.
     */
    private long lastClickTime;
    private long previousClickTime;
    /**
     * Message code that the handler matches to show the no-more-data toast.
     */
    private final int noMoreMessageWhat = 11;

    /**
     * Recreated on each showShareDialog call. The close and share lambdas cancel whichever dialog
     * this field holds when they run.
     */
    private Dialog shareDialog;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_knowledge_hall_trailer;
    }

    @Override
    public void onBackPressed()
    {
        ((KnowledgeHallActivity)getParent()).returnToMain();
    }

    /**
     * Registering this activity as the XListView listener is what routes pull and bottom-load
     * gestures to onRefresh and onLoadMore.
     */
    @Override
    protected void initView()
    {
        ButterKnife.bind(this);
        xListview.setPullLoadEnable(true, true);
        xListview.setXListViewListener(this);
    }

    @Override
    protected void initData()
    {
        tvTitle.setText(R.string.knowledge_hall_trailer_title);
        placeholderList.add(mContext.getString(R.string.no_data));
        listAdapter = new KnowledgeHallTrailerAdapter(mContext, xListview, this);

        // The first load uses operate 0, the only code that shows the progress dialog.
        requestTrailers(currentPage, 0);
    }

    @Override
    protected void onDestroy()
    {
        // Releases the share API's hold on this activity before the base class tears down.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @OnClick(R.id.knowledge_hall_trailer_title)
    public void onViewClicked(View view)
    {
        switch(view.getId())
        {
            case R.id.knowledge_hall_trailer_title:
                // 双击标题回到列表顶部
                previousClickTime = lastClickTime;
                // Worked example: clicks at t and t+250 ms give 250 < 300, so the list jumps to
                // row 0. The very first click is compared against 0 and never jumps.
                lastClickTime = System.currentTimeMillis();
                if(lastClickTime - previousClickTime < 300)
                {
                    xListview.setSelection(0);
                }
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Ignored while a request is running. Otherwise it requests page 1 with operate 2, which
        // shows no progress dialog.
        if(canLoad)
        {
            requestTrailers(1, 2);
        }
    }

    @Override
    public void onLoadMore()
    {
        if(canLoad)
        {
            // With currentPage 2 and totalPages 3, page 3 is requested. With currentPage 3, the
            // test 4 <= 3 fails and the no-more-data toast is shown instead. The counter is raised
            // before the request, which is why operate 1 failures lower it again.
            if(currentPage + 1 <= totalPages)
            {
                currentPage++;
                requestTrailers(currentPage, 1);
            }
            else
            {
                // Goes through the handler, which shows the toast and also stops the list's
                // refresh and load-more indicators.
                handler.sendEmptyMessage(noMoreMessageWhat);
            }
        }
    }

    /**
     * Called when a request finishes or cannot be sent, so the pull or load indicator does not
     * stay visible.
     */
    private void stopRefreshing()
    {
        xListview.stopRefresh();
        xListview.stopLoadMore();
        xListview.setRefreshTime(AppUtils.getDateTime());
    }

    /**
     * Does nothing while items are loaded, so a failed load-more keeps the current list. Only an
     * empty list is swapped for the placeholder.
     */
    private void showEmptyState()
    {
        if(trailerItems.size() == 0)
        {
            listAdapter.setItems(placeholderList);
            xListview.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only on noMoreMessageWhat; any other message goes straight to the base handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == noMoreMessageWhat)
            {
                ToastCompat.makeToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                stopRefreshing();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Operate 1 incremented currentPage before sending, so a failure undoes that. Refresh and
     * first load leave the page as is.
     */
    private void onRequestFailed(int operate)
    {
        if(operate == 1)
        {
            currentPage--;
        }
        showEmptyState();
    }

    /**
     * Builds a new dialog on each call. The two share rows get listeners only once the image has
     * loaded, so tapping them before then does nothing. The image, background and close text
     * cancel the dialog at once.
     */
    public void showShareDialog(KnowledgeHallTrailerListItemBean bean)
    {
        shareDialog = new Dialog(mContext, R.style.MyDialogStyleBottom);
        shareDialog.setContentView(R.layout.dialog_knowledge_hall_trailer_share);
        // The dialog fills the screen both ways.
        shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout llWeixin = (LinearLayout)shareDialog.findViewById(R.id.knowledge_hall_trailer_share_ll_weixin_chat);
        LinearLayout llWeixinZone = (LinearLayout)shareDialog.findViewById(R.id.knowledge_hall_trailer_share_ll_weixin_circle);
        TextView tvBg = (TextView)shareDialog.findViewById(R.id.knowledge_hall_trailer_share_tv_bg);
        TextView tvCancel = (TextView)shareDialog.findViewById(R.id.knowledge_hall_trailer_share_tv_close);
        FullRoundAngleImageView roundImg = (FullRoundAngleImageView)shareDialog.findViewById(R.id.knowledge_hall_trailer_share_ra_image);
        // loadImage fetches off the calling thread and reports back on the UI thread, and null
        // means failure. bean.files must hold at least one entry, or get(0) throws.
        ImageLoader.getInstance().loadImage(ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl + "token=" + mSharedPreferencesHelper.getString("token") + "&os=1&ver=9.55&productid="
                + mSharedPreferencesHelper.getString("productid") + "&id=" + bean.files.get(0).getAttach_id(), ImageOptions.getDisplayOptions(), new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                bindShareImage(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                bindShareImage(null);
            }

            // Both loader callbacks end here. A null bitmap means the load failed, so the dialog
            // closes with a toast rather than staying open without share actions.
            private void bindShareImage(Bitmap bmpLogo)
            {
                if(null != bmpLogo)
                {
                    roundImg.setImageBitmap(bmpLogo);

                    // One UMImage is shared by both rows, so both share the same loaded bitmap.
                    final UMImage image = new UMImage(mContext, bmpLogo);
                    llWeixin.setOnClickListener(v -> {
                        shareDialog.cancel();
                        // Each row closes the dialog first, then shares only if the share API
                        // reports WEIXIN as installed, and toasts otherwise. The chat row shares
                        // to WEIXIN and the circle row to WEIXIN_CIRCLE, but both check WEIXIN.
                        if(UMShareAPI.get(mContext).isInstall(KnowledgeHallTrailerActivity.this, SHARE_MEDIA.WEIXIN))
                        {
                            new ShareAction(KnowledgeHallTrailerActivity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                        }
                        else
                        {
                            ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                        }
                    });
                    llWeixinZone.setOnClickListener(v -> {
                        shareDialog.cancel();
                        if(UMShareAPI.get(mContext).isInstall(KnowledgeHallTrailerActivity.this, SHARE_MEDIA.WEIXIN))
                        {
                            new ShareAction(KnowledgeHallTrailerActivity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                        }
                        else
                        {
                            ToastCompat.makeToast(mContext, R.string.market_spread_share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    shareDialog.cancel();
                    ToastCompat.makeToast(mContext, R.string.load_pic_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        roundImg.setOnClickListener(v -> shareDialog.cancel());
        tvBg.setOnClickListener(v -> shareDialog.cancel());
        tvCancel.setOnClickListener(v -> shareDialog.cancel());

        // Shown before the image arrives, so at first only the close targets respond.
        shareDialog.show();
    }


    /**
     * operate is 0 for the first load, 1 for load-more and 2 for pull-to-refresh. The currentPage
     * parameter shadows the field, which changes only in the callers and, on an empty load-more
     * page or a page-1 response, below.
     */
    private void requestTrailers(final int currentPage, final int operate)
    {
        // Without a network no request is sent. onRequestFailed rolls back a load-more page, the
        // indicators stop and a toast reports it, while canLoad stays true.
        if(NetworkUtil.isNetworkAvailable(mContext))
        {
            canLoad = false;

            RequestParams params = new RequestParams();
            params.put("sort", "2");
            params.put("desc", "1");
            params.put("ex_info", "1,3");
            // Pages hold two items each, so page 3 covers items 5 and 6.
            params.put("pageNo", String.valueOf(currentPage));
            params.put("pageSize", String.valueOf(2));
            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            params.put("token", mSharedPreferencesHelper.getString("token") + mSharedPreferencesHelper.getString("modelid"));

            BrowserCompatSpec mBrowserCompatSpec = new BrowserCompatSpec();
            // The stored cookies are formatted and passed with the post. Every callback below uses
            // the operate value captured from this call.
            mAsyncHttpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.knowledgeNoticeFindUrl, mBrowserCompatSpec.formatCookies(new PersistentCookieStore(mContext).getCookies()), params, null,
                    new JsonHttpResponseHandler(mContext)
                    {
                        @Override
                        public void onFailure(Throwable throwable, String s)
                        {
                            // Handles failures that carry a text body. The JSONObject overload
                            // further down handles those with a JSON body, and both roll back the
                            // same way.
                            onRequestFailed(operate);
                            super.onFailure(throwable, s);
                        }

                        @Override
                        public void onFinish()
                        {
                            // Shared clean-up: stop the indicators, allow the next request,
                            // dismiss any progress dialog and call cancelRequests for this
                            // context.
                            stopRefreshing();
                            canLoad = true;
                            AppUtils.dismissDialog(mProgressDialog);
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }

                        @Override
                        public void onStart()
                        {
                            // Only the first load shows a blocking progress dialog; refresh and
                            // load-more rely on the list's own indicators.
                            if(operate == 0)
                            {
                                AppUtils.showDialog(mProgressDialog, KnowledgeHallTrailerActivity.this);
                            }
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response)
                        {
                            if(statusCode == 200)
                            {
                                // A 200 response that JsonDataParser.isResultOk rejects is handled
                                // like a failure.
                                if(JsonDataParser.isResultOk(response))
                                {
                                    List<KnowledgeHallTrailerListItemBean> newItems = JsonUtils.parsePaginationData(response, KnowledgeHallTrailerListItemBean.class);

                                    // For a non-empty page, load-more appends to the current list.
                                    // Refresh and first load take the page count from the
                                    // response, reset currentPage to 1 and make the new list the
                                    // adapter's data.
                                    if(newItems.size() != 0)
                                    {
                                        if(operate == 1)// 加载更多
                                        {
                                            trailerItems.addAll(newItems);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                        else
                                        {
                                            totalPages = JsonDataParser.getPageAmount(response);
                                            // Qualified with the class name because the
                                            // currentPage parameter shadows the field.
                                            KnowledgeHallTrailerActivity.this.currentPage = 1;

                                            trailerItems.clear();
                                            // trailerItems now refers to the parsed list itself,
                                            // the same list the adapter is given, so later
                                            // load-more calls add to that list.
                                            trailerItems = newItems;
                                            listAdapter.setItems(trailerItems);
                                            xListview.setAdapter(listAdapter);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    else
                                    {
                                        // An empty load-more page undoes the increment made in
                                        // onLoadMore. An empty refresh or first load resets the
                                        // page, clears the list and shows the placeholder.
                                        if(operate == 1)
                                        {
                                            KnowledgeHallTrailerActivity.this.currentPage--;
                                        }
                                        else
                                        {
                                            KnowledgeHallTrailerActivity.this.currentPage = 1;
                                            trailerItems.clear();
                                            showEmptyState();
                                        }
                                    }
                                }
                                else
                                {
                                    onRequestFailed(operate);
                                }
                            }
                            else
                            {
                                onRequestFailed(operate);
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject errorResponse)
                        {
                            onRequestFailed(operate);
                            super.onFailure(throwable, errorResponse);
                        }
                    });
        }
        else
        {
            onRequestFailed(operate);
            stopRefreshing();
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by both share actions. It only reports the outcome with a toast, and onStart does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA platform)
        {

        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            ToastCompat.makeToast(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            ToastCompat.makeToast(mContext, "2131627099" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            ToastCompat.makeToast(mContext, R.string.market_spread_share_cancle, Toast.LENGTH_SHORT).show();
        }
    };
}
