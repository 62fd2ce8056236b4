package com.pelvelix.idaoweiv7.activity.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

public class StartTest extends ScreenTestBase {

    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), InitActivity.class);
        InitActivity splash = open(InitActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    @Test
    public void startsToTheLoginScreen() {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loginSendsTheAccountAndOpensTheMainScreen() {
        Activity login = launch();
        // the server's notice shows first
        answered("");
        ((EditText) login.findViewById(R.id.login_et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret");
        login.findViewById(R.id.login_tv_login).performClick();

        BackendServer.Request sent = answered("login");
        assertEquals("demo", sent.params.get("username"));
        assertEquals("secret", sent.params.get("password"));
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void loginWithoutPasswordShowsTheMessageAndStays() {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("demo");
        login.findViewById(R.id.login_tv_login).performClick();

        assertEquals(login.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
