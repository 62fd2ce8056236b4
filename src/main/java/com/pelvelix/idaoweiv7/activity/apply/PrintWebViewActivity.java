/*
 * Loads a web page into a WebView with the app's saved session cookie and lets the user send it to
 * the system print service. initView reads the target url and the print job name from the
 * launching intent. initData then configures the WebView, copies the first stored cookie into the
 * WebView cookie manager for that url, and only then loads the page. onPageFinished sets
 * pageLoaded, and the print button checks that flag before creating a print job from the WebView's
 * own print adapter.
 */
package com.pelvelix.idaoweiv7.activity.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.listener.ActivityClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.BaseActivity;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.ProgressWebView;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 用于打印的WebView
 */
public class PrintWebViewActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.include_topbar_tv_back)
    TextView tvBack;

    @BindView(R.id.include_topbar_tv_title)
    TextView tvTitle;

    @BindView(R.id.include_topbar_tv_right_button)
    TextView tvPrint;

    @BindView(R.id.print_webview)
    ProgressWebView printWebView;

    private String url;

    private String jobName;

    /**
     * False until the first onPageFinished; printing is refused while it stays false.
     */
    private boolean pageLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_webview;
    }

    @Override
    protected void initView() {
        // Binding has to run first because every annotated field used below is filled in by the
        // generated view binding.
        ButterKnife.bind(this);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        tvBack.setVisibility(View.VISIBLE);
        tvPrint.setText(R.string.print);
        tvPrint.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.print_preview);

        tvBack.setOnClickListener(new ActivityClickListener(this));
        tvPrint.setOnClickListener(new ActivityClickListener(this));

        // Both extras are read here for use in initData and onClick; a missing extra leaves its
        // field null.
        url = getIntent().getStringExtra("url");
        jobName = getIntent().getStringExtra("jobName");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        printWebView.getSettings().setJavaScriptEnabled(true);
        printWebView.getSettings().setSupportZoom(true);
        printWebView.getSettings().setBuiltInZoomControls(true);
        // Pages are fetched fresh from the network instead of from the WebView cache.
        printWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        printWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself instead of handing them to
                // another app.
                return false;
            }
        });

        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        List<Cookie> cookies = persistentCookieStore.getCookies();
        // no stored cookie leaves the page unloaded
        Cookie sessionCookie = cookies.isEmpty() ? null : cookies.get(0);

        // Before Lollipop the sync manager has to be created before the cookie manager is used and
        // before the later sync call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing all existing cookies first means the page receives only the copied session
        // cookie.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (sessionCookie != null) {
            // Builds a cookie string: name "sid", value "abc", domain "example.com" and path "/"
            // give "sid=abc;domain=example.com;path=/".
            String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue()
                    + ";domain=" + sessionCookie.getDomain() + ";path=" + sessionCookie.getPath();
            cookieManager.setCookie(url, cookieString);
            // The cookie is synced before loadUrl so the first page request carries it.
            CookieSyncManager.getInstance().sync();
            printWebView.loadUrl(url);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                finish();
                break;

            case R.id.include_topbar_tv_right_button:
                // Printing needs API 19 for PrintManager and a finished page load; otherwise a
                // hint toast asks the user to wait.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && pageLoaded) {
                    PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

                    // Get a print adapter instance
                    PrintDocumentAdapter printAdapter = printWebView.createPrintDocumentAdapter();

                    // Create a print job with name and adapter instance
                    printManager.print(jobName, printAdapter, null);
                } else {
                    ToastCompat.makeToast(this.context, context.getString(R.string.print_webview_load_hint), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the WebView's initial scale to 100 percent each time the screen resumes.
        printWebView.setInitialScale(100);
    }
}
