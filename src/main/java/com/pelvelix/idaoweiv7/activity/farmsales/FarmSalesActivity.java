/*
 * Shows two child screens, a list and an analysis page, inside this activity's own body layout.
 * Each tab switch starts the chosen activity through the group's LocalActivityManager, puts that
 * activity window's decor view into bodyLayout, and then recolours the two tab icons and labels.
 * onCreate tints the status bar, registers with the application object, looks up the views and
 * opens tab 0. The back key and the home tab both leave through backToHome, which finishes with a
 * result intent.
 */
package com.pelvelix.idaoweiv7.activity.farmsales;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class FarmSalesActivity extends SwipeBackGroupActivity implements View.OnClickListener {

    /**
     * Container whose only child is the decor view of the tab activity now shown; startTabActivity
     * empties it before each add.
     */
    private LinearLayout bodyLayout;
    private LinearLayout homeLayout;
    private LinearLayout designLayout;
    private LinearLayout analyseLayout;
    private ImageView designIcon;
    private ImageView analyseIcon;
    private TextView designText;
    private TextView analyseText;
    /**
     * Taken from the group activity in onCreate; it holds the embedded tab activities keyed by
     * class name.
     */
    private LocalActivityManager localActivityManager;

    /**
     * Highlights the tab at index flag (0 list, 1 analysis) by swapping the pressed and normal
     * icons and colours. Any other value leaves both tabs as they are.
     */
    private void updateTabStyle(int flag) {
        switch (flag) {
            case 0:

                designIcon.setImageResource(R.mipmap.customer_customer_press);
                analyseIcon.setImageResource(R.mipmap.analyse_normal);

                designText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:

                designIcon.setImageResource(R.mipmap.customer_customer_normal);
                analyseIcon.setImageResource(R.mipmap.analyse_press);

                designText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                analyseText.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }

    /**
     * 动态加载view
     *
     * @param flag
     */
    public void switchTab(int flag) {
        // Only 0 and 1 are handled; any other value loads nothing and keeps the styles. The
        // content is started before the tab style is updated.
        switch (flag) {
            case 0:
                startTabActivity(FarmSalesListActivity.class);
                updateTabStyle(flag);
                break;
            case 1:
                startTabActivity(FarmSalesAnalyseActivity.class);
                updateTabStyle(flag);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backToHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.farmsales_ll_home:
                backToHome();
                break;
            case R.id.farmsales_ll_design:
                switchTab(0);
                break;
            case R.id.farmsales_ll_analyse:
                switchTab(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_sales);

        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setTintResource(R.color.main_listtitle_color);
        IDaoweiApplication bizQuestionApplication = (IDaoweiApplication) getApplication();
        bizQuestionApplication.addActivity(this);

        // Must be fetched before switchTab(0) below, because startTabActivity uses it.
        localActivityManager = this.getLocalActivityManager();

        bodyLayout = (LinearLayout) findViewById(R.id.farmsales_body);
        homeLayout = (LinearLayout) findViewById(R.id.farmsales_ll_home);
        designLayout = (LinearLayout) findViewById(R.id.farmsales_ll_design);
        analyseLayout = (LinearLayout) findViewById(R.id.farmsales_ll_analyse);
        designIcon = (ImageView) findViewById(R.id.farmsales_iv_design);
        analyseIcon = (ImageView) findViewById(R.id.farmsales_iv_analyse);
        designText = (TextView) findViewById(R.id.farmsales_tv_design);
        analyseText = (TextView) findViewById(R.id.farmsales_tv_analyse);

        homeLayout.setOnClickListener(new ActivityClickListener(this));
        designLayout.setOnClickListener(new ActivityClickListener(this));
        analyseLayout.setOnClickListener(new ActivityClickListener(this));

        // Every creation opens tab 0, the list, by default.
        switchTab(0);
    }

    /**
     * Returns result code 11 with an extra "model" holding the string "47" (String.valueOf turns
     * the int into text), then finishes. overridePendingTransition is called after finish so the
     * exit uses the slide animations.
     */
    public void backToHome() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("model", String.valueOf(47));
        setResult(11, i);
        finish();
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    /**
     * 加载view
     *
     * @param cls
     */
    public void startTabActivity(Class cls) {
        // Clearing first keeps exactly one tab view in the body; without it, each switch would
        // stack another decor view.
        bodyLayout.removeAllViews();
        Intent intent = new Intent(this, cls);
        // SINGLE_TOP together with the class name as id lets the manager reuse an already started
        // tab activity when the user returns to that tab, instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window window = localActivityManager.startActivity(cls.getName(), intent);
        View view = window.getDecorView();
        bodyLayout.addView(view);
    }
}
