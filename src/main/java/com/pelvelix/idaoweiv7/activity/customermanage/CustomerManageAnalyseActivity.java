/*
 * Lists the ways customer data can be analysed and opens the matching screen when one is tapped.
 * onCreate finds eleven option texts, sets the title, and gives each option an
 * ActivityClickListener built on this activity; onClick then picks the target by view id. Nine
 * options open CustomerManageAnalyseResultActivity with an int extra "flag" from 0 to 8. The
 * category option opens its own result activity with no extra, and the private property option
 * opens SelectStatusActivity with flag 34. The back key is passed up to the parent
 * CustomerManageActivity.
 */
package com.pelvelix.idaoweiv7.activity.customermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.constants.listener.ActivityClickListener;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.SelectStatusActivity;
import com.pelvelix.idaoweiv7.activity.init.IDaoweiApplication;
import com.pelvelix.idaoweiv7.swipeback.SwipeBackActivity;

public class CustomerManageAnalyseActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Always this activity once onCreate has run; onClick starts every target screen through it.
     */
    private Context context;
    private TextView titleText;   //标题栏标题文字
    private TextView departText;        //按部门分析
    private TextView singlePersonText;  //按个人分析
    private TextView industryText;      //按行业分析
    private TextView areaText;          //按地区分析
    private TextView statusText;        //按状态分析
    private TextView levelText;         //按客户级别分析
    private TextView visitCountText;    //按回访次数分析
    private TextView visitDurationText; //按回访时长分析
    private TextView regionText;        //按地域分析
    private TextView customerCategoryText;  //按客户类别分析

    private TextView customerPrivatePropertyText;  //按客户私有属性分析


    /**
     * Requires this activity to be hosted as a tab of CustomerManageActivity so that getParent()
     * returns that host. Back then leaves the whole customer-management screen, not just this tab.
     */
    @Override
    public void onBackPressed() {
        ((CustomerManageActivity)this.getParent()).returnHome();
    }

    /**
     * 进入客户分析结果页
    **/
    @Override
    public void onClick(View v) {

        // The intent is built before the switch so each of the nine result cases only adds its
        // flag; for example, tapping the visit duration option sends flag 7. An id that matches no
        // case starts nothing.
        Intent intent = new Intent(context,CustomerManageAnalyseResultActivity.class);
        switch (v.getId()) {
            case R.id.customermanage_analyse_tv_depart:     //按部门分析
                intent.putExtra("flag",0);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_singleperson:   //按个人分析
                intent.putExtra("flag",1);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_industy:        //按行业分析
                intent.putExtra("flag",2);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_area:          //按地区分析
                intent.putExtra("flag", 3);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_status:        //按状态分析
                intent.putExtra("flag", 4);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_level:         //按客户级别分析
                intent.putExtra("flag", 5);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_visitcount:    //按回访次数分析
                intent.putExtra("flag", 6);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_visitdurtion:  //按回访时长分析
                intent.putExtra("flag", 7);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_region          :      //按地域分析
                intent.putExtra("flag",8);
            context.startActivity(intent);
            break;
            case R.id.customermanage_analyse_tv_customercatergy:      //按客户分类分析
                // Replaces the prepared intent, so this target gets no "flag" extra at all.
                intent = new Intent(context,CustomerManageAnalyseCatergyResultActivity.class);
                context.startActivity(intent);
                break;
            case R.id.customermanage_analyse_tv_customerprivate_property:      //按客户私有属性分析
                // Also a fresh intent, so it carries only flag 34 rather than a value from the 0
                // to 8 range used above.
                intent = new Intent(context,SelectStatusActivity.class);
                intent.putExtra("flag",34);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customermanage_analyse);
        ((IDaoweiApplication) getApplication()).addActivity(this);
        // Must be set here, before any click can arrive, since onClick starts activities through
        // it.
        context = this;
        titleText = (TextView) findViewById(R.id.include_topbar_tv_title); //标题栏标题文字
        departText = (TextView) findViewById(R.id.customermanage_analyse_tv_depart);    //按部门分析
        singlePersonText = (TextView) findViewById(R.id.customermanage_analyse_tv_singleperson); //按个人分析
        industryText = (TextView) findViewById(R.id.customermanage_analyse_tv_industy);     //按行业分析
        areaText = (TextView) findViewById(R.id.customermanage_analyse_tv_area);            //按地区分析
        statusText = (TextView) findViewById(R.id.customermanage_analyse_tv_status);        //按状态分析
        levelText = (TextView) findViewById(R.id.customermanage_analyse_tv_level);          //按客户级别分析
        visitCountText = (TextView) findViewById(R.id.customermanage_analyse_tv_visitcount);    //按回访次数分析
        visitDurationText = (TextView) findViewById(R.id.customermanage_analyse_tv_visitdurtion);  //按回访时长分析
        regionText   = (TextView)findViewById(R.id.customermanage_analyse_tv_region); //按地域分析
        customerCategoryText   = (TextView)findViewById(R.id.customermanage_analyse_tv_customercatergy); //按客户分类分析
        customerPrivatePropertyText   = (TextView)findViewById(R.id.customermanage_analyse_tv_customerprivate_property); //按客户私有属性分析
        titleText.setText(R.string.customer_analyse_title);                                  //标题

        // Each option gets its own listener on this activity, and onClick tells the options apart
        // by view id. A new option therefore needs both a listener here and a case in onClick.
        departText.setOnClickListener(new ActivityClickListener(this));                     //按部门分析
        singlePersonText.setOnClickListener(new ActivityClickListener(this));               //按个人分析
        industryText.setOnClickListener(new ActivityClickListener(this));                   //按行业分析
        areaText.setOnClickListener(new ActivityClickListener(this));                       //按地区分析
        statusText.setOnClickListener(new ActivityClickListener(this));                     //按状态分析
        levelText.setOnClickListener(new ActivityClickListener(this));                      //按客户级别分析
        visitCountText.setOnClickListener(new ActivityClickListener(this));                 //按回访次数分析
        visitDurationText.setOnClickListener(new ActivityClickListener(this));              //按回访时长分析
        regionText.setOnClickListener(new ActivityClickListener(this));                     //按地域分析
        customerCategoryText.setOnClickListener(new ActivityClickListener(this));           //按客户分类分析
        customerPrivatePropertyText.setOnClickListener(new ActivityClickListener(this));           //按客户私有属性分析


    }
}
