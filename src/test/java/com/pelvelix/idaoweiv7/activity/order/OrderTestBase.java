package com.pelvelix.idaoweiv7.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.util.JsonDataParser;
import com.pelvelix.idaoweiv7.util.PrefsStore;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/**
 * Base of the order chain's tests (order, confirmation, quotation, distribution, sending, delivery
 * notes): a logged-in user in the order module with the session cookie the login leaves, a device
 * position, and the module screens' tab pages (LocalActivityManager) runnable here.
 */
public abstract class OrderTestBase extends ScreenTestBase {

    protected PrefsStore prefs;

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "29.8683,121.5440,12 Harbour Road, Ningbo");
        prefs = loggedIn();
        prefs.putString("modelid", "13");
        prefs.putString("productid", "1");
        new PersistentCookieStore(app()).addCookie(new BasicClientCookie("JSESSIONID", "standin"));
        // as on a device whose WebView is set up; the phone is on silent, so the scan screen plays no beep
        CookieSyncManager.createInstance(app());
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void leave() {
        System.clearProperty("baidu.location");
    }

    /** The stand-in's answer for an action, e.g. "comp/order.do/info". */
    protected static String data(String action) {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data"), "core", action + ".json")),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The order the stand-in answers for order.do?info, as the order info screen reads it. */
    protected static OrderInfoBean orderInfo() {
        try {
            return JsonDataParser.parseOrderInfo(new JSONObject(data("comp/order.do/info")), app());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The goods the stand-in lists for commodity.do?list, as the goods lists read them. */
    protected static List<GoodItemBean> goods() {
        return JsonDataParser.parseGoodsList(data("comp/commodity.do/list"));
    }

    /** The tab a module screen shows (its LocalActivityManager's current activity). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T tab(Activity host) {
        return (T) ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    /** The row a list shows at a position, made and filled by its adapter as the list would. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The user takes a moment before the next tap (a second tap within half a second is ignored). */
    protected static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A page of a screen's pager. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Like answered(action), for an action several services share: path ends with e.g. "order.do". */
    protected static BackendServer.Request answered(String path, String action) {
        waitUntil(() -> last(path, action) != null && answersIn());
        settle();
        return last(path, action);
    }

    /** Lets the answers in flight arrive and their callbacks run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last request for an action that had a parameter with the given value. */
    protected static BackendServer.Request last(String path, String action, String param, String value) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && all.get(i).path.endsWith(path) && value.equals(all.get(i).params.get(param))) {
                return all.get(i);
            }
        }
        return null;
    }

    protected static BackendServer.Request last(String path, String action) {
        List<BackendServer.Request> all = backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).action.equals(action) && all.get(i).path.endsWith(path)) {
                return all.get(i);
            }
        }
        return null;
    }
}
