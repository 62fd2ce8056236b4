package app.constants.listener;

import android.view.View;

/**
 * Hands a view's click on to the host (an activity, fragment, adapter or lambda that implements
 * View.OnClickListener).
 */
public class ActivityClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;

    public ActivityClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
