package app.constants.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a list or grid item click on to the host's onItemClick (an activity, fragment, adapter or
 * lambda that implements AdapterView.OnItemClickListener).
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final AdapterView.OnItemClickListener listener;

    public ItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(parent, view, position, id);
    }
}
