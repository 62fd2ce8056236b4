package app.constants.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Hands a view's click on to the host (an activity, fragment, adapter or lambda that implements
 * View.OnClickListener). A click that comes less than MIN_CLICK_INTERVAL ms after the last one it
 * passed on is dropped, so a quick second tap does not open a screen or send a request twice.
 * Views that need every tap (double-tap on a title bar) set the host directly instead.
 */
public class ActivityClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;

    private final View.OnClickListener listener;
    private long lastClickTime;
    private boolean clicked;

    public ActivityClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        listener.onClick(v);
    }
}
