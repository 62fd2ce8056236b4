/*
 * Hosts a two-tab customer feedback screen whose body embeds either the list activity or the
 * analyse activity through a LocalActivityManager. onCreate binds views with ButterKnife, tints
 * the status bar and registers with the application. It then shows the tab named by the "flag"
 * intent extra, which defaults to 0. Tab clicks go through onViewClicked to showPage, which swaps
 * the embedded activity and then recolours the tab icons and labels through updateTabs. The home
 * tab and the back key both leave through returnToMain, which sets a result and finishes with a
 * slide animation.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.activity.init.MainActivity;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackGroupActivity;
import com.pelvelix.idaoweiv7.view.SystemBarTintManager;

public class CustomerFeedBackActivity extends SwipeBackGroupActivity {
    @BindView(R.id.customer_feedback_body)
    LinearLayout bodyView;
    @BindView(R.id.customer_feedback_iv_list)
    ImageView ivList;
    @BindView(R.id.customer_feedback_tv_list)
    TextView tvList;
    @BindView(R.id.customer_feedback_iv_analyse)
    ImageView ivAnalyse;
    @BindView(R.id.customer_feedback_tv_analyse)
    TextView tvAnalyse;


    private LocalActivityManager localActivityManager;

    /**
     * A flag of 0 highlights the list tab and 1 highlights the analyse tab; any other value leaves
     * both tabs as they are.
     */
    private void updateTabs(int flag) {
        if(flag == 0) {
            //切换到【列表】按钮被点击：改变上方tab并显示响应列表页
            ivList.setImageResource(R.mipmap.order_list_press);//改变按钮图片为选中色
            ivAnalyse.setImageResource(R.mipmap.analyse_normal);
            tvList.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
            tvAnalyse.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
        }else if(flag == 1) {
            ivList.setImageResource(R.mipmap.order_list_normal);//改变按钮图片为未选中色
            ivAnalyse.setImageResource(R.mipmap.analyse_press);
            tvList.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
            tvAnalyse.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));

        }

    }

    /* 返回主界面 */
    public void returnToMain() {
        // Result code 11 and a "model" extra of the string "36" are what the starting activity
        // receives in its result.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("model", String.valueOf(36));
        setResult(11,intent);
        finish();
        // Called after finish so this screen's exit uses the slide-out animation instead of the
        // default one.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }

    //返回键返回到首页
    @Override
    public void onBackPressed() {
        // super is not called, so the back key also sets the result before closing.
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback );

        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        //将该activity添加到堆栈中
        ((IDaoweiApplication) this.getApplication()).addActivity(this);

        // Must be fetched before showPage, which uses it through startSubActivity.
        localActivityManager = getLocalActivityManager();

        // A flag other than 0 or 1 leaves the body empty and the tabs unstyled.
        showPage(getIntent().getIntExtra("flag", 0));

    }
    @OnClick({R.id.customer_feedback_ll_home, R.id.customer_feedback_ll_list, R.id.customer_feedback_ll_analyse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_feedback_ll_home: // 返回到工作台
                returnToMain();
                break;
            case R.id.customer_feedback_ll_list:// 显示 list 页面
                showPage(0);
                break;
            case R.id.customer_feedback_ll_analyse:// 显示 analyse 页面
                showPage(1);
            default:
                break;
        }

    }


    /* 显示不同的子界面 */
    public void showPage(int flag) {
        //点击【列表】按钮
        if(flag == 0) {
            //切换到【列表】按钮被点击：改变上方tab并显示响应列表页
            startSubActivity(CustomerFeedBackListActivity.class);
            // The tabs are recoloured only after the embedded activity has started.
            updateTabs(flag);
        }else if(flag == 1) {//切换到【分析】按钮。
            //切换到分析页
            startSubActivity(CustomerFeedBackAnalyseActivity.class);
            updateTabs(flag);
        }
    }
    /**
     * 用于在上面Activity中显示下面的Activity
     * @param clazz 目的Activity
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void startSubActivity(Class clazz){
        //移除之前的view
        bodyView.removeAllViews();
        Intent intent = new Intent(this, clazz);
        // With SINGLE_TOP, showing a tab again lets the LocalActivityManager keep the running
        // activity under that id and hand it the new intent instead of recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The class name serves as the manager's id, so each tab maps to one embedded activity.
        Window window = localActivityManager.startActivity(clazz.getName(), intent);
        // Because the body was cleared first, only the newly shown page's window is inside it.
        bodyView.addView(window.getDecorView());


    }
}
