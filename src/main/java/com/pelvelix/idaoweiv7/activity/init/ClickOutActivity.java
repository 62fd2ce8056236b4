/*
 * Shows the click_out_content message in a full-screen dialog layout and signs the user out as
 * soon as it opens. onCreate logs whether a token is stored, sets isLoginIn to 0 and calls
 * AppUtils.logout. Both the confirm button and the back key run goToLogin, which calls the
 * application's finishActivities and then starts LoginActivity.
 */
package com.pelvelix.idaoweiv7.activity.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.FileUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;

public class ClickOutActivity extends Activity {
    private Context context;
    private PrefsStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nogood);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        context = this;
        prefs = new PrefsStore(context, "IDaoweiV7");
        Button confirm = (Button) findViewById(R.id.dialog_nogood_confirm);
        TextView title = (TextView) findViewById(R.id.dialog_nogood_title);
        title.setText(R.string.click_out_content);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> goToLogin());
        // Only whether the token is non-empty is logged, not its value. The check runs before
        // AppUtils.logout, so it records the state on arrival.
        FileUtils.appendWorkLog("clickout current token present=" + !TextUtils.isEmpty(prefs.getString("token")), 1);
        prefs.putInt("isLoginIn", 0);
        AppUtils.logout(context);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this screen and return to the previous activity; it leads to
        // login the same way as confirm.
        goToLogin();
    }

    private void goToLogin() {
        ((IDaoweiApplication) getApplication()).finishActivities();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
