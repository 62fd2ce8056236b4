package com.pelvelix.idaoweiv7.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.init.LoginActivity;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;

import org.junit.Test;

/** The session the server sets on login goes with every request the screens send after it. */
public class SessionCookieTest extends ScreenTestBase {

    @Test
    public void theLoginAnswersSessionIsKeptAndSentWithTheNextRequests() {
        LoginActivity login = open(LoginActivity.class);
        answered("");
        // nothing kept yet: the session comes from the login answer alone
        new PersistentCookieStore(app()).clear();
        ((EditText) login.findViewById(R.id.login_et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("secret");
        login.findViewById(R.id.login_tv_login).performClick();

        assertNull(answered("login").cookie);
        assertEquals("standin", new PersistentCookieStore(app()).getCookies().get(0).getValue());
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("JSESSIONID=standin", answered("getSingleSet").cookie);
    }
}
