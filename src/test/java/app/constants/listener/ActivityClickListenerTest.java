package app.constants.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.init.LoginActivity;
import com.pelvelix.idaoweiv7.activity.init.LoginAboutActivity;

import org.junit.Test;

import java.time.Duration;

/** A quick second tap is dropped, so a link opens its screen once. */
public class ActivityClickListenerTest extends ScreenTestBase {

    @Test
    public void aDoubleTapOpensTheScreenOnceAndALaterTapAgain() {
        LoginActivity login = open(LoginActivity.class);
        View about = login.findViewById(R.id.login_tv_about);

        about.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        about.performClick();

        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginAboutActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        about.performClick();
        assertEquals(LoginAboutActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
