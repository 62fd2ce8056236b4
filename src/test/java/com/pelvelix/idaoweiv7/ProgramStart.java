package com.pelvelix.idaoweiv7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.activity.init.InitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the program the way Android starts it (the manifest's Application, then the launcher
 * activity), runs it through the splash and the login with -Duser and -Dpassword, and prints each
 * screen it reaches with the texts it shows. Run: mvn test -Dtest=ProgramStart -Duser=.. -Dpassword=..
 */
public class ProgramStart extends ScreenTestBase {

    @Test
    public void run() {
        System.out.println("backend stand-in: " + backend.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), InitActivity.class);
        Activity screen = open(InitActivity.class, launcher);
        show(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = next(screen);
        show(screen);
        EditText user = screen.findViewById(R.id.login_et_username);
        if (user != null) {
            user.setText(System.getProperty("user", ""));
            ((EditText) screen.findViewById(R.id.login_et_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_tv_login).performClick();
            if (System.getProperty("user", "").isEmpty() || System.getProperty("password", "").isEmpty()) {
                System.out.println("message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            answered("login");
            Activity main = next(screen);
            if (main == null) {
                System.out.println("message: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            waitUntil(() -> true);
            show(main);
        }
    }

    private static void show(Activity screen) {
        if (screen == null) {
            return;
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(texts(screen));
    }
}
