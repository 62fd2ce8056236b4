package com.pelvelix.idaoweiv7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gardanex.AppConfig;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.http.SingleAsyncHttpClient;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import stubs.backend.BackendServer;

/**
 * Runs the app's screens under Robolectric against the backend stand-in: the app's base URLs are
 * pointed at the stand-in, requests are answered from stubs/backend/data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTestBase.ShadowSandboxAuthority.class)
public abstract class ScreenTestBase {

    /**
     * On SDK 35 a tab's embedded activity (LocalActivityManager) asks the package manager whether
     * its intent is for the SDK sandbox, which Robolectric's package manager doesn't answer. None
     * of this app's intents is.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(0, Paths.get(System.getProperty("backend.data", "stubs/backend/data")).toAbsolutePath()).start();
            System.setProperty("idaowei.siteBaseUrl", backend.url());
            System.setProperty("idaowei.biBaseUrl", backend.url());
            System.setProperty("idaowei.filesBaseUrl", backend.url());
            System.setProperty("idaowei.bbsBaseUrl", backend.url());
            System.setProperty("idaowei.go2MapTranslateUrl", backend.url() + "engine/api/translate/json?");
            System.setProperty("gardanex.host", backend.url().substring(0, backend.url().length() - 1));
        }
        ApiUrls.siteBaseUrl = backend.url();
        ApiUrls.biBaseUrl = backend.url();
        AppConfig.host = System.getProperty("gardanex.host");
    }

    /**
     * What a device has that Robolectric leaves out: the system context (tab hosts' embedded
     * activities use it) and the web cookie manager (a WebView sets it up on a device).
     * ButterKnife's click listeners share one static "a click is being handled" switch that the
     * main looper turns back on; a test that ended before that leaves it off.
     */
    @Before
    public void setUpDevice() {
        backend.clear();
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", ((ContextWrapper) app()).getBaseContext());
        CookieSyncManager.createInstance(app());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        SystemClock.setCurrentTimeMillis(deviceTime());
    }

    /** The device's clock, as the app's own code sees it: today, unless a test's day needs another. */
    protected long deviceTime() {
        return System.currentTimeMillis();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens a test opened, so no late answer reaches them in the next test. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // the screen finished itself or was closed by the test
            }
        }
        opened.clear();
        // requests still on their way answer now: their answers are dropped with this test's
        // messages instead of reaching the next test's screens
        ThreadPoolExecutor requests = (ThreadPoolExecutor) SingleAsyncHttpClient.getAsyncHttpClient().getThreadPool();
        long end = System.currentTimeMillis() + 15000;
        do {
            LockSupport.parkNanos(10_000_000L);
        } while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end);
        // a request cancelled as its screen closed can put its shut connection back in the
        // client's pool, where the next test's first request would take it: the pool starts empty
        SingleAsyncHttpClient.getAsyncHttpClient().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Stores what a login leaves behind (the account, the session cookie, the app's folders), so a
     * screen opens as it does for a logged-in user.
     */
    protected static PrefsStore loggedIn() {
        PrefsStore prefs = new PrefsStore(app(), "IDaoweiV7");
        prefs.putInt("isLoginIn", 1);
        prefs.putString("NAME", "demo");
        prefs.putString("PASSWORD", "demo");
        prefs.putString("user_id", "1001");
        prefs.putString("compid", "202301");
        prefs.putString("nicename", "Li Ming");
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        FileUtils.makeDir(FileUtils.getImageDir());
        FileUtils.makeDir(FileUtils.getVoiceDir());
        return prefs;
    }

    /** A white 400 x 400 picture with a QR code holding the text printed on it; blank for no text. */
    protected static Bitmap codeImage(String text) throws WriterException {
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return picture;
    }

    /** Runs the main looper until the condition holds; background requests answer meanwhile. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No request of the app's client is on its way: every answer has reached the main looper. */
    protected static boolean answersIn() {
        return ((ThreadPoolExecutor) SingleAsyncHttpClient.getAsyncHttpClient().getThreadPool()).getActiveCount() == 0;
    }

    /** Waits for the stand-in to have answered an action, and for its callbacks to have run. */
    protected static BackendServer.Request answered(String action) {
        waitUntil(() -> backend.last(action) != null && answersIn());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return backend.last(action);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return build(screen, intent).setup().get();
    }

    /**
     * Opens a screen drawn once before the first answer to its requests comes, as on a device,
     * for screens whose answers fill views (pager pages) that exist only after the first layout.
     */
    protected static <T extends Activity> T openDrawn(Class<T> screen, Intent intent) {
        ActivityController<T> controller = build(screen, intent);
        backend.hold();
        try {
            controller.setup();
            View root = controller.get().getWindow().getDecorView();
            DisplayMetrics screenSize = app().getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels);
        } finally {
            backend.release();
        }
        return controller.get();
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // the device's task list shows the screen being opened on top, as Android's would
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), screen);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The screen an activity started last, opened the way Android would open it. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(classOf(intent), intent);
    }

    /** Opens a screen drawn before its answers come (see openDrawn). */
    protected static Activity open(Intent intent) {
        return openDrawn(classOf(intent), intent);
    }

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens each screen with the extras its callers pass, drawn before its answers come as on a
     * device, and lets its requests answer. Each intent is followed by a text the screen then
     * shows: from the stand-in's answer or the screen's own strings. Collects the screens that
     * crash or don't show their text.
     */
    protected static void openEach(Object... screensAndTexts) {
        StringBuilder failed = new StringBuilder();
        for (int i = 0; i < screensAndTexts.length; i += 2) {
            Intent intent = (Intent) screensAndTexts[i];
            try {
                Activity screen = openDrawn(classOf(intent), intent);
                for (int j = 0; j < 30; j++) {
                    waitUntil(ScreenTestBase::answersIn);
                    Thread.sleep(10);
                }
                String shown = shown(screen);
                if (!shown.contains((String) screensAndTexts[i + 1])) {
                    failed.append(intent).append(' ').append(intent.getExtras()).append(" shows no \"").append(screensAndTexts[i + 1])
                            .append("\":\n").append(shown).append('\n');
                }
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                failed.append(intent).append(' ').append(intent.getExtras()).append(": ").append(trace).append('\n');
            }
        }
        if (failed.length() > 0) {
            throw new AssertionError(failed.toString());
        }
    }

    /** All the texts a screen shows, one per line. */
    protected static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The texts a part of a screen (a fragment's view, a list row) shows, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts a screen shows once laid out on a tall phone-sized window (lists make their rows then). */
    protected static String shown(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return texts(screen);
    }
}
