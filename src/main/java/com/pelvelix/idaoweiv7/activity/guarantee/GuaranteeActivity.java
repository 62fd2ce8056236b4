/*
 * Hosts four tab screens (to-do, processed, post, search) inside one container by starting each as
 * a child activity through LocalActivityManager and putting its window's decor view into bodyView.
 * The procedure_id extra is read once in onCreate, forwarded to every child, and parsed again on
 * exit to build the result. The home tab and the back key both end the screen with result code 11
 * and a "model" extra. Views and the click handler are bound in onCreate, and switchTab(0) relies
 * on that binding having already happened.
 */
package com.pelvelix.idaoweiv7.activity.guarantee;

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

public class GuaranteeActivity extends SwipeBackGroupActivity {
    @BindView(R.id.guarantee_body)
    LinearLayout bodyView;
    @BindView(R.id.guarantee_ll_home)
    LinearLayout llHome;
    @BindView(R.id.guarantee_iv_todo)
    ImageView ivTodo;
    @BindView(R.id.guarantee_tv_todo)
    TextView tvTodo;
    @BindView(R.id.guarantee_ll_todo)
    LinearLayout llTodo;
    @BindView(R.id.guarantee_iv_processed)
    ImageView ivProcessed;
    @BindView(R.id.guarantee_tv_processed)
    TextView tvProcessed;
    @BindView(R.id.guarantee_ll_processed)
    LinearLayout llProcessed;
    @BindView(R.id.guarantee_iv_post)
    ImageView ivPost;
    @BindView(R.id.guarantee_tv_post)
    TextView tvPost;
    @BindView(R.id.guarantee_ll_post)
    LinearLayout llPost;
    @BindView(R.id.guarantee_iv_search)
    ImageView ivSearch;
    @BindView(R.id.guarantee_tv_search)
    TextView tvSearch;
    @BindView(R.id.guarantee_ll_search)
    LinearLayout llSearch;

    //LocalActivityManager 工具
    private LocalActivityManager localActivityManager;
    /**
     * Copied unchanged from the launching intent, so it is null when the extra is absent. goHome
     * passes it to Integer.parseInt, so exiting needs a decimal integer string, or a
     * NumberFormatException is thrown.
     */
    private String procedureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guarantee);
        // Binding must follow setContentView, because the binding class searches the window's
        // decor view for each id.
        ButterKnife.bind(this);
        // 设置状态栏颜色
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintVisible(true);
        tintManager.setTintResource(R.color.main_listtitle_color);

        //存储Activity
        ((IDaoweiApplication) getApplication()).addActivity(this);

        // The one manager is kept and reused for every tab switch, so child activities started
        // earlier stay under its control.
        localActivityManager = getLocalActivityManager();
        procedureId = getIntent().getStringExtra("procedure_id");
        // Opens on the to-do tab. This must come after binding, which sets bodyView, and after
        // procedureId is read, because the child receives that value.
        switchTab(0);
    }
    /**
     * 更新选项卡颜色
     *
     * @param index 选中索引
     */
    private void updateTabColors(int index) {
        // Each case sets exactly one icon and one label to the pressed state and resets the other
        // three. An index outside 0–3 matches no case and leaves the colors as they were.
        switch (index) {
            case 0:
                ivTodo.setImageResource(R.mipmap.guarantee_iv_todo_press);
                ivProcessed.setImageResource(R.mipmap.guarantee_iv_processed_normal);
                ivPost.setImageResource(R.mipmap.guarantee_iv_post_normal);
                ivSearch.setImageResource(R.mipmap.guarantee_iv_search_normal);
                tvTodo.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                tvProcessed.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvPost.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvSearch.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 1:
                ivTodo.setImageResource(R.mipmap.guarantee_iv_todo_normal);
                ivProcessed.setImageResource(R.mipmap.guarantee_iv_processed_press);
                ivPost.setImageResource(R.mipmap.guarantee_iv_post_normal);
                ivSearch.setImageResource(R.mipmap.guarantee_iv_search_normal);
                tvTodo.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvProcessed.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                tvPost.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvSearch.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 2:
                ivTodo.setImageResource(R.mipmap.guarantee_iv_todo_normal);
                ivProcessed.setImageResource(R.mipmap.guarantee_iv_processed_normal);
                ivPost.setImageResource(R.mipmap.guarantee_iv_post_press);
                ivSearch.setImageResource(R.mipmap.guarantee_iv_search_normal);
                tvTodo.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvProcessed.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvPost.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                tvSearch.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                break;
            case 3:
                ivTodo.setImageResource(R.mipmap.guarantee_iv_todo_normal);
                ivProcessed.setImageResource(R.mipmap.guarantee_iv_processed_normal);
                ivPost.setImageResource(R.mipmap.guarantee_iv_post_normal);
                ivSearch.setImageResource(R.mipmap.guarantee_iv_search_press);
                tvTodo.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvProcessed.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvPost.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal_color));
                tvSearch.setTextColor(ContextCompat.getColor(this, R.color.tab_text_press_color));
                break;
        }
    }
    /**
     * 切换选项卡Activity
     *
     * @param activity 切换界面activity
     */
    public void startTabActivity(Class activity) {
        // Clears the previous tab's view first, so only one child shows at a time; a decor view
        // already attached elsewhere could not be added again.
        bodyView.removeAllViews();

        Intent newIntent = new Intent(GuaranteeActivity.this, activity);
        // With SINGLE_TOP, returning to a tab whose child is still running gives that child the
        // new intent instead of starting a fresh copy.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newIntent.putExtra("procedure_id", procedureId);
        // The class name serves as the child id, so every visit to the same tab targets the same
        // child entry in the manager.
        Window subActivity = localActivityManager.startActivity(activity.getName(), newIntent);
        View decorView = subActivity.getDecorView();

        // The child's whole window content becomes the only child of bodyView.
        bodyView.addView(decorView);
    }
    @OnClick({R.id.guarantee_ll_home, R.id.guarantee_ll_todo, R.id.guarantee_ll_processed, R.id.guarantee_ll_post, R.id.guarantee_ll_search})
    public void onViewClicked(View view) {
        // Maps the four tab ids to indices 0–3 used by switchTab and updateTabColors; the home id
        // leaves the screen instead.
        switch (view.getId()) {
            case R.id.guarantee_ll_home:
                goHome();
                break;
            case R.id.guarantee_ll_todo:
                switchTab(0);
                break;
            case R.id.guarantee_ll_processed:
                switchTab(1);
                break;
            case R.id.guarantee_ll_post:
                switchTab(2);
                break;
            case R.id.guarantee_ll_search:
                switchTab(3);
                break;
        }
    }
    /**
     * 切换选项卡
     *
     * @param index 选项卡索引
     */
    public void switchTab(int index) {
        // Starts the child before recoloring the tabs. Any index other than 0–3 does nothing, so
        // the current tab stays shown.
        if (index == 0) {
            startTabActivity(GuaranteeTodoActivity.class);
            updateTabColors(index);
        } else if (index == 1) {
            startTabActivity(GuaranteeProcessedActivity.class);
            updateTabColors(index);
        } else if (index == 2) {
            startTabActivity(GuaranteePostActivity.class);
            updateTabColors(index);
        } else if (index == 3) {
            startTabActivity(GuaranteeSearchActivity.class);
            updateTabColors(index);
        }
    }
    /**
     * 按下系统返回键
     */
    @Override
    public void onBackPressed() {
        // 跳转主页
        goHome();
    }
    /**
     * 跳转主页
     */
    public void goHome() {
        // 跳转主页
        Intent intent = new Intent(GuaranteeActivity.this, MainActivity.class);
        // Adds 100000 to the numeric id. For example, procedure_id "5" gives "100005", which is
        // sent back as the "model" extra.
        intent.putExtra("model", String.valueOf(Integer.parseInt(procedureId) + 100000));
        // The caller receives code 11 and this intent in its activity result.
        setResult(11, intent);
        finish();
        // Called right after finish so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.anim_slide_left_in, R.anim.anim_slide_right_out);
    }
}
