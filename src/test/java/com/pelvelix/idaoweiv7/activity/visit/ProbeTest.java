package com.pelvelix.idaoweiv7.activity.visit;

import android.app.Activity;
import android.content.Intent;

import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;

public class ProbeTest extends ScreenTestBase {

    @Test
    public void probe() throws Exception {
        loggedIn();
        String[] names = System.getProperty("probe", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            String cls = n.contains(".") ? "com.pelvelix.idaoweiv7.activity." + n : "com.pelvelix.idaoweiv7.activity.visit." + n;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
                Activity a = open(c, new Intent(app(), c));
                waitUntil(() -> true);
                Thread.sleep(300);
                waitUntil(() -> true);
                System.out.println("PROBE OK " + n + " reqs=" + backend.requests());
                System.out.println(texts(a));
            } catch (Throwable t) {
                System.out.println("PROBE FAIL " + n + " " + t);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(12, st.length); i++) System.out.println("   at " + st[i]);
                Throwable c = t.getCause();
                while (c != null) { System.out.println(" cause " + c); StackTraceElement[] s2 = c.getStackTrace(); for (int i = 0; i < Math.min(12, s2.length); i++) System.out.println("   at " + s2[i]); c = c.getCause(); }
            }
            backend.clear();
        }
    }
}
