/*
 * Shows a chooser screen with three options. It registers itself with the application object, and
 * each option starts a visit-management screen. The new-reply option passes "flag" 3 and closes
 * the chooser. The two analysis options open the same analysis activity with "choiceFlag" 5 or 6
 * and leave the chooser on the back stack.
 */
package com.pelvelix.idaoweiv7.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageCustomerAnalyseActivity;
import com.pelvelix.idaoweiv7.activity.visitmanage.VisitManageVisitInfoActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class VisitChoiceActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView titleText, backButton;
    private TextView newReplyButton, analyseByMonthButton, analyseByRecoverButton;

    /**
     * Holds this activity itself; the click handler uses it to build and start intents.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_choice);

        ((IDaoweiApplication) this.getApplication()).addActivity(this);

        // 初始化状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        context = this;

        titleText = (TextView) findViewById(R.id.include_topbar_tv_title);
        backButton = (TextView) findViewById(R.id.include_topbar_tv_back);
        newReplyButton = (TextView) findViewById(R.id.visitchoice_tv_newreply);
        analyseByMonthButton = (TextView) findViewById(R.id.visitchoice_tv_analyse_by_month);
        analyseByRecoverButton = (TextView) findViewById(R.id.visitchoice_tv_analyse_by_recover);

        // The back text is made visible and wired below; its click finishes the activity without
        // setting any result.
        titleText.setText(R.string.please_choice);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new ActivityClickListener(this));

        newReplyButton.setOnClickListener(new ActivityClickListener(this));
        analyseByMonthButton.setOnClickListener(new ActivityClickListener(this));
        analyseByRecoverButton.setOnClickListener(new ActivityClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only matched ids build an intent; any other view id falls through and does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.include_topbar_tv_back:
                VisitChoiceActivity.this.finish();
                break;
            case R.id.visitchoice_tv_newreply:
                intent = new Intent(context, VisitManageVisitInfoActivity.class);
                intent.putExtra("flag", 3);
                context.startActivity(intent);
                // Finishing here means returning from the visit-info screen skips the chooser.
                finish();
                break;
            case R.id.visitchoice_tv_analyse_by_month:
                intent = new Intent(context, VisitManageCustomerAnalyseActivity.class);
                // The month and recover options differ only in choiceFlag (5 vs 6), and neither
                // finishes this screen.
                intent.putExtra("choiceFlag", 5);
                context.startActivity(intent);
                break;
            case R.id.visitchoice_tv_analyse_by_recover:
                intent = new Intent(context, VisitManageCustomerAnalyseActivity.class);
                intent.putExtra("choiceFlag", 6);
                context.startActivity(intent);
                break;
        }
    }
}
