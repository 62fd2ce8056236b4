/*
 * Shows one author's specialty, description and avatar, looked up by the author id passed in the
 * intent. initView binds the views and sets the status bar tint. initData then reads the intent
 * extras, sets the title and starts loadAuthorInfo. loadAuthorInfo posts the id with app and
 * session parameters and any stored cookies, and on a good reply it parses the author and calls
 * bindAuthorInfo. A progress dialog stays up while the request runs.
 */
package com.pelvelix.idaoweiv7.activity.knowledgehall;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.JsonUtils;
import com.pelvelix.idaoweiv7.util.NetworkUtil;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeHallCourseInfoAuthorInfoActivity extends BaseActivity {
    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;
    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;
    @BindView(R.id.knowledge_hall_author_info_ci_logo)
    CircleImageView ciLogo;
    @BindView(R.id.knowledge_hall_author_info_tv_best_do)
    TextView tvBestDo;
    @BindView(R.id.knowledge_hall_author_info_tv_intro)
    TextView tvIntro;

    /**
     * Read from the "author_id" extra; a missing extra leaves it null, and it is sent as is.
     */
    private String authorId;
    /**
     * Null until a successful response has been parsed, and bindAuthorInfo runs only after that.
     */
    private KnowledgeHallCourseAuthorBean author;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knowledge_hall_course_info_author_info;
    }

    @Override
    protected void initData() {
        authorId = getIntent().getStringExtra("author_id");
        String authorName = getIntent().getStringExtra("author_name");
        // tvTitle must already be bound here, so initView's ButterKnife.bind has to run before
        // initData.
        tvTitle.setText(authorName);
        tvBack.setVisibility(View.VISIBLE);

        loadAuthorInfo();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        SystemBarTintManager tintHelper = new SystemBarTintManager(this);
        tintHelper.setTintVisible(true);
        tintHelper.setTintResource(R.color.main_listtitle_color);
    }

    private void loadAuthorInfo() {
        // Without a network the no_net toast is shown and no request is made.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            RequestParams params = new RequestParams();
            params.put("author_id", authorId);
            params.put("ex_info", "1");

            params.put("os", "1");
            params.put("ver", "9.55");
            params.put("productid", mSharedPreferencesHelper.getString("productid"));
            // The token parameter joins the stored token and the stored modelid with no separator.
            params.put("token", mSharedPreferencesHelper.getString("token") +
                    mSharedPreferencesHelper.getString("modelid"));

            // 加入部分cookies
            CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
            // Cookies come from the persistent store and are turned into request headers.
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            List<Cookie> cookies = cookieStore.getCookies();
            // An empty list skips formatCookies, because BrowserCompatSpec rejects an empty cookie
            // list.
            List<Header> cookieHeaders = cookies.isEmpty() ? new ArrayList<Header>()
                    : cookieSpecBase.formatCookies(cookies);

            mAsyncHttpClient.post(mContext, ApiUrls.siteBaseUrl + ApiUrls.authorGetUrl, cookieHeaders, params,
                    null, new JsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // A non-200 status shows the data_fail toast; a 200 whose result flag
                            // fails shows nothing and leaves the fields empty.
                            if (statusCode == HttpURLConnection.HTTP_OK) {//请求接口成功
                                if (JsonDataParser.isResultOk(response)) { //请求数据成功
                                    author = JsonUtils.parseDataObject(response, KnowledgeHallCourseAuthorBean.class);
                                    if (author != null) {
                                        bindAuthorInfo();
                                    }
                                }
                            } else {
                                ToastCompat.makeToast(mContext, R.string.data_fail, Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, response);
                        }

                        @Override
                        public void onStart() {
                            AppUtils.showDialog(mProgressDialog, KnowledgeHallCourseInfoAuthorInfoActivity.this);
                            super.onStart();
                        }

                        @Override
                        public void onFinish() {
                            AppUtils.dismissDialog(mProgressDialog);
                            // After each request finishes, this also cancels any other request
                            // still tied to mContext.
                            mAsyncHttpClient.cancelRequests(mContext, true);
                            super.onFinish();
                        }
                    });
        } else {
            ToastCompat.makeToast(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindAuthorInfo() {
        tvBestDo.setText(author.specialty);
        tvIntro.setText(author.author_desc);
        // With no files the default logo is used; otherwise the first file's attachment id builds
        // the image URL.
        if (author.files.size() == 0) {
            ciLogo.setImageResource(R.mipmap.default_logo);
        } else {
            // The URL ends in
            // "min=1&token=<token>&os=1&ver=9.55&productid=<productid>&id=<attach_id>". Here the
            // token is sent without the modelid suffix used in the request.
            String logo_url = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl +
                    "min=" + 1 + "&token=" + mSharedPreferencesHelper.getString("token") +
                    "&os=1&ver=9.55&productid=" +
                    mSharedPreferencesHelper.getString("productid") + "&id=" +
                    author.files.get(0).getAttach_id();
            mImageLoader.displayImage(logo_url, ciLogo, ImageOptions.getHeadPhotoOptions());
        }
    }

    /**
     * Wired to the back text view by the generated view binding, which calls this method on each
     * click.
     */
    @OnClick(R.id.include_topbar_tv_back)
    public void onViewClicked() {
        finish();
    }
}
