/*
 * Shows one market-trend article in a WebView and offers a bottom dialog to favorite it, share it
 * to the colleague circle or to chat, copy its link, or open it in a browser. onCreate reads the
 * "flag" extra into sourceType, which decides which bean holds the article: itemBean for 0,
 * saveItemBean for 1, inputBean for 2 and 3. Every later branch reads that same bean. favFlag
 * holds the favorite state, and successful favorite or unfavorite responses copy it into the bean;
 * for sourceType 2, checkFavorite asks the server at start. goBack hands a result back to the list
 * only after a successful favorite change on a list or favorites entry.
 */
package com.pelvelix.idaoweiv7.activity.market;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleaguecircle.CreateColleagueCircleShareActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.wechat.SelectChatColleaguesActivity;
import com.pelvelix.idaoweiv7.http.AsyncHttpClient;
import com.pelvelix.idaoweiv7.http.JsonHttpResponseHandler;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.RequestParams;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.LoadingDialog;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONException;
import org.json.JSONObject;

// 市场动态-文章详情页面
public class MarketTrendInfoActivity extends SwipeBackActivity implements OnClickListener {
    private TextView titleView; // 标题
    private TextView backView; // 返回按钮
    private ImageView moreView; // 更多按钮
    private ProgressWebView webView; // 文章内容
    private AsyncHttpClient httpClient;
    private LoadingDialog loadingDialog; // 加载时对话框
    private Context context; // 上下文
    private PrefsStore sessionPrefs;
    private Dialog chooseDialog; // 保存、浏览器打开、复制链接对话框
    /**
     * "0" means not favorited; showChooseDialog and the save click treat any other value as
     * favorited.
     */
    private String favFlag = "0"; // 是否收藏标识
    private int sourceType = 0;// 0：动态列表进入；1：收藏列表进入；2：按链接进入；3：项目信息
    /**
     * Set to true only by successful favorite/unfavorite responses, and read by goBack to decide
     * whether to return a result.
     */
    private boolean dataChanged = false;// 数据是否改变
    /**
     * The one URL used for loading the page, copying to the clipboard and opening in a browser.
     */
    private String linkUrl; // 链接地址

    // 市场动态文章
    private MarketTrendItemBean itemBean; // 列表项数据（当文章为动态里文章时不为空）
    private MarketTrendSaveItemBean saveItemBean; // 列表项数据（当文章为收藏列表里文章时不为空）
    /**
     * Built in onCreate from the separate url/title/author/source/pubDate extras when sourceType
     * is 2 or 3; stays null for 0 and 1.
     */
    private MarketTrendItemBean inputBean;

    /**
     * JavaScript is enabled on the WebView below, hence the lint suppression. The method fills
     * exactly one bean according to sourceType before anything reads it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_market_trend_info);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_listtitle_color);// 通知栏所需颜色
        ((IDaoweiApplication) this.getApplication()).addActivity(this);
        this.context = this;
        this.httpClient = SingleAsyncHttpClient.getAsyncHttpClient();
        loadingDialog = LoadingDialog.createDialog(context);
        this.sessionPrefs = new PrefsStore(context, "IDaoweiV7");
        this.titleView = (TextView) this.findViewById(R.id.include_topbar_tv_title);
        this.backView = (TextView) this.findViewById(R.id.include_topbar_tv_back);
        this.moreView = (ImageView) this.findViewById(R.id.include_topbar_iv_more);
        this.webView = (ProgressWebView) this.findViewById(R.id.markettrendinfo_webview);

        // 获取动态列表item的数据
        Intent intent = getIntent();
        // A missing "flag" extra defaults to 0, so such a caller must pass a MarketTrendItemBean
        // under "bean", or itemBean.item below throws a NullPointerException.
        sourceType = intent.getIntExtra("flag", 0);
        if (sourceType == 0) {
            itemBean = (MarketTrendItemBean) intent.getSerializableExtra("bean");
            linkUrl = itemBean.item.link;
            favFlag = itemBean.item.is_fav;
        } else if (sourceType == 1) {
            // Favorites-list entries carry their URL in url and the favorite id in favorite_id,
            // unlike the list bean's link/fav_id.
            saveItemBean = (MarketTrendSaveItemBean) intent.getSerializableExtra("bean");
            linkUrl = saveItemBean.url;
            favFlag = saveItemBean.is_fav;
        } else if (sourceType == 2) {
            // getStringExtra returns null for absent extras, so any of these item fields may be
            // null and are sent or shared as such.
            linkUrl = intent.getStringExtra("url");;
            String title = intent.getStringExtra("title");
            String author = intent.getStringExtra("author");
            String source = intent.getStringExtra("source");
            String pubDate = intent.getStringExtra("pubDate");
            // Starts as not favorited; checkFavorite at the end of onCreate may switch it to "1"
            // once the server answers.
            favFlag = "0";

            // Item is a non-static inner class, so a throwaway outer MarketTrendItemBean is
            // created just to construct it.
            MarketTrendItemBean.Item item = new MarketTrendItemBean().new Item();
            item.author = author;
            item.pubDate = pubDate;
            item.title = title;
            item.source = source;
            item.is_fav = favFlag;
            item.description = "";
            item.link = linkUrl;
            item.fav_id = "";
            // The new bean's constructor makes its own empty Item, which setItem then replaces.
            inputBean = new MarketTrendItemBean();
            inputBean.setItem(item);
        } else if (sourceType == 3) {
            linkUrl = intent.getStringExtra("url");;
            String title = intent.getStringExtra("title");
            String author = intent.getStringExtra("author");
            String source = intent.getStringExtra("source");
            String pubDate = intent.getStringExtra("pubDate");

            MarketTrendItemBean.Item item = new MarketTrendItemBean().new Item();
            item.author = author;
            item.pubDate = pubDate;
            item.title = title;
            item.source = source;
            // favFlag still has its field default "0" here, and the favorite option is hidden for
            // this source anyway.
            item.is_fav = favFlag;
            item.description = "";
            item.link = linkUrl;
            item.fav_id = "";
            inputBean = new MarketTrendItemBean();
            inputBean.setItem(item);
        }
        if(sourceType == 3) {
            titleView.setText(R.string.project_info); // 标题
        } else {
            titleView.setText(R.string.markettrend_info_title); // 标题
        }
        backView.setVisibility(View.VISIBLE); // 返回按钮可见
        moreView.setVisibility(View.VISIBLE); // 更多按钮可见
        backView.setOnClickListener(new ActivityClickListener(this));
        moreView.setOnClickListener(new ActivityClickListener(this));

        // 加载网页
        webView.getSettings().setJavaScriptEnabled(true); // 启用JS
        webView.getSettings().setSupportZoom(true); // 支持放大缩小
        webView.getSettings().setBuiltInZoomControls(false); // 不使用内置缩放控件
        webView.getSettings().setGeolocationEnabled(true);// 启用地理定位
        // LOAD_NO_CACHE makes the page come from the network each time, never from the WebView
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置webview不走缓存
        webView.setHorizontalScrollBarEnabled(true);// 设置水平滚动条的可见性,true显示
        webView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条的可见性，true显示
        webView.loadUrl(linkUrl); // 加载链接
        // List and favorites beans already arrive with is_fav set; only a bare link has to ask the
        // server.
        if(sourceType == 2) {
            checkFavorite();
        }
    }

    /**
     * The menu key opens the same dialog as the top-bar button; returning false means no options
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        showChooseDialog(); // 显示保存、浏览器打开、复制链接对话框
        return false;
    }

    @Override
    protected void onPause() {
        // Closing the loading dialog and cancelling this context's requests here means a favorite
        // call still running when the screen is left is abandoned rather than updating state
        // later.
        AppUtils.dismissDialog(loadingDialog);
        this.httpClient.cancelRequests(this.context, true);
        super.onPause();
    }

    /**
     * Handles both the top-bar views and the dialog views. The dialog ids can only arrive after
     * showChooseDialog has created chooseDialog, so their cases may cancel it without a null
     * check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back: // 返回
                goBack();
                break;
            case R.id.include_topbar_iv_more: // 更多操作
                showChooseDialog(); // 显示保存、浏览器打开、复制链接对话框
                break;
            case R.id.markettrend_info_chooseimg_ll_share_circle://分享到同事圈
                chooseDialog.cancel();
                // 跳转到发表同事圈界面
                Intent questionShareIntent = new Intent(this, CreateColleagueCircleShareActivity.class);
                // Flag 2 selects the share mode of the target screen; the article link travels
                // under "id".
                questionShareIntent.putExtra("flag", 2);// 分享同事圈
                if(sourceType == 0) {
                    questionShareIntent.putExtra("id", itemBean.item.link);
                    questionShareIntent.putExtra("title", itemBean.item.title);
                    questionShareIntent.putExtra("author", itemBean.item.author);
                    questionShareIntent.putExtra("source", itemBean.item.source);
                    questionShareIntent.putExtra("pubDate", itemBean.item.pubDate);
                } else if(sourceType == 1) {
                    questionShareIntent.putExtra("id", saveItemBean.url);
                    questionShareIntent.putExtra("title", saveItemBean.title);
                    questionShareIntent.putExtra("author", saveItemBean.author);
                    questionShareIntent.putExtra("source", saveItemBean.source);
                    questionShareIntent.putExtra("pubDate", saveItemBean.pub_date);
                } else if(sourceType == 2 || sourceType == 3) {
                    questionShareIntent.putExtra("id", inputBean.item.link);
                    questionShareIntent.putExtra("title", inputBean.item.title);
                    questionShareIntent.putExtra("author", inputBean.item.author);
                    questionShareIntent.putExtra("source", inputBean.item.source);
                    questionShareIntent.putExtra("pubDate", inputBean.item.pubDate);
                }
                startActivity(questionShareIntent);

                break;
            case R.id.markettrend_info_chooseimg_ll_share_wechat://分享到聊天
                // 跳转到选择聊天同事界面
                chooseDialog.cancel();
                Intent wxShareIntent = new Intent(this, SelectChatColleaguesActivity.class);
                wxShareIntent.putExtra("flag", 2);// 分享到聊天
                // Fields are joined in the order link, title, author, source, pubDate, each
                // preceded by the fixed marker and ";". For example, link L and title T start as
                // marker;Lmarker;T…, and a null field appears as the text "null".
                String content = "";
                if(sourceType == 0) {
                    content = "pelvelix_trend_share" + ";" + itemBean.item.link + "pelvelix_trend_share" + ";" + itemBean.item.title + "pelvelix_trend_share" + ";" + itemBean.item.author + "pelvelix_trend_share" + ";" + itemBean.item.source + "pelvelix_trend_share" + ";" + itemBean.item.pubDate;
                } else if(sourceType == 1) {
                    content = "pelvelix_trend_share" + ";" + saveItemBean.url + "pelvelix_trend_share" + ";" + saveItemBean.title+ "pelvelix_trend_share" + ";" + saveItemBean.author + "pelvelix_trend_share" + ";" + saveItemBean.source+ "pelvelix_trend_share" + ";" + saveItemBean.pub_date;
                } else if(sourceType == 2 || sourceType == 3) {
                    content = "pelvelix_trend_share" + ";" + inputBean.item.link + "pelvelix_trend_share" + ";" + inputBean.item.title + "pelvelix_trend_share" + ";" + inputBean.item.author + "pelvelix_trend_share" + ";" + inputBean.item.source + "pelvelix_trend_share" + ";" + inputBean.item.pubDate;
                }
                wxShareIntent.putExtra("content", content);// 分享内容
                startActivity(wxShareIntent);
                break;
            case R.id.markettrend_info_chooseimg_tv_bg: // 背景
            case R.id.markettrend_info_chooseimg_btn_cancle: // 取消
                chooseDialog.cancel();
                break;
            case R.id.markettrend_info_chooseimg_ll_save: // 收藏
                chooseDialog.cancel();
                // The current favFlag picks the action, matching the label that showChooseDialog
                // displayed.
                if ("0".equals(favFlag)) {
                    favorite();
                } else {
                    unfavorite();
                }
                break;
            case R.id.markettrend_info_chooseimg_ll_linkcopy: // 复制链接
                chooseDialog.cancel();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", linkUrl));
                ToastCompat.makeToast(context, R.string.markettrend_linkcopy_toast, Toast.LENGTH_SHORT).show();
                break;
            case R.id.markettrend_info_chooseimg_ll_browser_open: // 浏览器打开
                chooseDialog.cancel();
                // ACTION_VIEW with the parsed link lets the system choose an app that handles the
                // URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkUrl));
                startActivity(intent);
                break;
        }
    }

    /**
     * Routes the hardware back key through goBack so that both back paths set the same result.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回
     */
    private void goBack() {
        // Link and project entries never report back. For sourceType 0 the caller gets "ispost"
        // and the updated bean with is_fav/fav_id; for sourceType 1 it gets "ispost" only.
        if(dataChanged && sourceType != 2 && sourceType != 3) {
            // The class here only labels the result data; setResult does not start that activity.
            Intent intent = new Intent(context, MarketTrendListActivity.class);
            intent.putExtra("ispost", true);
            if(sourceType == 0) {
                intent.putExtra("bean", itemBean);
            }
            setResult(11, intent);
        }
        finish();
    }

    /**
     * 显示保存、复制链接、浏览器打开对话框
     */
    private void showChooseDialog() {
        // A new dialog is built on every call and replaces the field, so onClick always cancels
        // the one currently shown.
        chooseDialog = new Dialog(context, R.style.MyDialogStyleBottom);
        chooseDialog.setContentView(R.layout.dialog_markettrend_info_chooseimg);
        // The dialog fills the screen, so the background TextView covers the area outside the
        // buttons, and tapping it cancels the dialog.
        chooseDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout linkCopyLayout = (LinearLayout) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_ll_linkcopy);// 复制链接
        LinearLayout saveLayout = (LinearLayout) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_ll_save);// 收藏
        LinearLayout circleLayout = (LinearLayout) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_ll_share_circle);// 同事圈
        LinearLayout chatLayout = (LinearLayout) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_ll_share_wechat);// 聊天
        LinearLayout openLayout = (LinearLayout) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_ll_browser_open);// 浏览器打开
        ImageView saveIconImg = (ImageView) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_iv_save); // 收藏图标
        TextView saveNameText = (TextView) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_tv_save); // 收藏文字
        TextView bgText = (TextView) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_tv_bg); // 对话框背景（用于取消对话框）
        Button cancelBtn = (Button) chooseDialog.findViewById(R.id.markettrend_info_chooseimg_btn_cancle); // 取消按钮

        // Project entries hide the favorite option. Otherwise its icon and text reflect favFlag at
        // the moment the dialog opens.
        if(sourceType == 3) {
            saveLayout.setVisibility(View.GONE);
        } else {
            if ("0".equals(favFlag)) {
                saveIconImg.setImageResource(R.mipmap.markettrend_save);
                saveNameText.setText(R.string.markettrend_save);
            } else {
                saveIconImg.setImageResource(R.mipmap.markettrend_saved);
                saveNameText.setText(R.string.goods_good_faved);
            }
        }
        saveLayout.setOnClickListener(new ActivityClickListener(this));
        linkCopyLayout.setOnClickListener(new ActivityClickListener(this));
        circleLayout.setOnClickListener(new ActivityClickListener(this));
        chatLayout.setOnClickListener(new ActivityClickListener(this));
        openLayout.setOnClickListener(new ActivityClickListener(this));
        cancelBtn.setOnClickListener(new ActivityClickListener(this));
        bgText.setOnClickListener(new ActivityClickListener(this));
        chooseDialog.show();
    }

    /**
     * Posts the article's fields as a JSON string in "info" to the add-favorite URL. The server's
     * data string becomes the fav id that unfavorite later sends. sourceType 3 never gets here
     * because its favorite option is hidden.
     */
    private void favorite() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams entityParams = new RequestParams();
            // info参数
            JSONObject json = new JSONObject();
            try {
                if(sourceType == 0) {
                    json.put("title", itemBean.item.title);
                    json.put("author", itemBean.item.author);
                    json.put("source", itemBean.item.source);
                    json.put("link", itemBean.item.link);
                    json.put("pubDate", itemBean.item.pubDate);
                } else if(sourceType == 1) {
                    json.put("title", saveItemBean.title);
                    json.put("author", saveItemBean.author);
                    json.put("source", saveItemBean.source);
                    json.put("link", saveItemBean.url);
                    json.put("pubDate", saveItemBean.pub_date);
                } else if (sourceType == 2) {
                    json.put("title", inputBean.item.title);
                    json.put("author", inputBean.item.author);
                    json.put("source", inputBean.item.source);
                    json.put("link", inputBean.item.link);
                    json.put("pubDate", inputBean.item.pubDate);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entityParams.put("info", json.toString());

            entityParams.put("os", "1");// 设备类型(1,android)
            entityParams.put("ver", "9.55");
            entityParams.put("productid", sessionPrefs.getString("productid"));
            // The token parameter is the stored token with the stored modelid appended directly.
            entityParams.put("token", sessionPrefs.getString("token") + sessionPrefs.getString("modelid"));

            // BrowserCompatSpec from Apache HttpClient turns the persisted cookies into Cookie
            // headers for the request.
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackFavoriteAddUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    entityParams, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            // Runs after the request ends, whether it succeeded or failed, so the
                            // loading dialog shown in onStart is always closed here.
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);// 终止异步任务
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, MarketTrendInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // With HTTP 200 the server message is shown whether or not the result
                            // is OK; local state changes only when isResultOk passes.
                            if (statusCode == HttpStatus.SC_OK) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    dataChanged = true;
                                    favFlag = "1";
                                    if(sourceType == 0) {
                                        itemBean.item.is_fav = "1";
                                        // Stores the returned id so that a later unfavorite on
                                        // this screen, or the list after goBack, has it.
                                        itemBean.item.fav_id = JsonDataParser.getDataString(response);
                                    } else if(sourceType == 1) {
                                        saveItemBean.is_fav = "1";
                                        saveItemBean.favorite_id = JsonDataParser.getDataString(response);
                                    } else if(sourceType == 2) {
                                        inputBean.item.is_fav = "1";
                                        inputBean.item.fav_id = JsonDataParser.getDataString(response);
                                    }
                                }
                            }else{
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the stored favorite id as "fid" to the delete URL. For sourceType 2 the id comes from
     * checkFavorite or from an earlier favorite on this screen. For sourceType 1 it comes from the
     * bean the caller passed in.
     */
    private void unfavorite() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams entityParams = new RequestParams();
            // 收藏id参数
            if(sourceType == 0) {
                entityParams.put("fid", itemBean.item.fav_id);
            } else if(sourceType == 1) {
                entityParams.put("fid", saveItemBean.favorite_id);
            } else if(sourceType == 2){
                entityParams.put("fid", inputBean.item.fav_id);
            }

            entityParams.put("os", "1");// 设备类型(1,android)
            entityParams.put("ver", "9.55");
            entityParams.put("productid", sessionPrefs.getString("productid"));
            entityParams.put("token", sessionPrefs.getString("token") + sessionPrefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackFavoriteDeleteUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    entityParams, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(loadingDialog);
                            httpClient.cancelRequests(context, true);// 终止异步任务
                            super.onFinish();
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(loadingDialog, MarketTrendInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK) {
                                ToastCompat.makeToast(context, JsonDataParser.getMessage(response), Toast.LENGTH_SHORT).show();
                                if (JsonDataParser.isResultOk(response)) {
                                    dataChanged = true;
                                    // fav_id is left as it was; a later favorite overwrites it
                                    // with the new id.
                                    favFlag = "0";
                                    if(sourceType == 0) {
                                        itemBean.item.is_fav = "0";
                                    } else if(sourceType == 1) {
                                        saveItemBean.is_fav = "0";
                                    } else if(sourceType == 2) {
                                        inputBean.item.is_fav = "0";
                                    }
                                }
                            }else{
                                ToastCompat.makeToast(context, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        } else {
            ToastCompat.makeToast(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once from onCreate for link entries and shows no loading dialog. A non-empty data
     * string in an OK response means the link is already favorited, and that string is its
     * favorite id. An empty string leaves favFlag at "0". Without a network connection the check
     * is skipped silently, unlike favorite/unfavorite, which show a toast.
     */
    private void checkFavorite() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            RequestParams entityParams = new RequestParams();
            // 链接参数（两次URL编码）
            try {
                // The link is URL-encoded twice. For example, "a b" becomes "a+b" after the first
                // pass and "a%2Bb" after the second.
                entityParams.put("favUrl", URLEncoder.encode(URLEncoder.encode(inputBean.item.link, "UTF-8"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            entityParams.put("os", "1");// 设备类型(1,android)
            entityParams.put("ver", "9.55");
            entityParams.put("productid", sessionPrefs.getString("productid"));
            entityParams.put("token", sessionPrefs.getString("token") + sessionPrefs.getString("modelid"));

            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);

            httpClient.post(null, ApiUrls.siteBaseUrl + ApiUrls.trackIsFavUrl, cookieSpecBase.formatCookies(myCookieStore.getCookies()),
                    entityParams, null, new JsonHttpResponseHandler(context) {

                        @Override
                        public void onFinish() {
                            httpClient.cancelRequests(context, true);// 终止异步任务
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            if (statusCode == HttpStatus.SC_OK && JsonDataParser.isResultOk(response)) {
                                String favId = JsonDataParser.getDataString(response);
                                if(!TextUtils.isEmpty(favId)) {
                                    favFlag = "1";
                                    inputBean.item.is_fav = "1";
                                    inputBean.item.fav_id = favId;
                                }
                            }
                            super.onSuccess(statusCode, response);
                        }
                    });
        }
    }
}
