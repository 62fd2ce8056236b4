package com.pelvelix.idaoweiv7.activity.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketHelper;
import com.pelvelix.idaoweiv7.cardutil.CardHelper;
import com.pelvelix.idaoweiv7.view.HorizontalListView;
import com.pelvelix.idaoweiv7.view.MyGridView;
import com.pelvelix.idaoweiv7.view.MyListView;
import com.pelvelix.idaoweiv7.view.MyWebView;

/**
 * Feed流适配器（卡片式）
 */
public class CardFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private MyListView listView;
    private HorizontalListView horizontalListView;
    private Activity activity;
    /**
     * VisitCustomerHolder's constructor reads this field, so it must be set before that holder is
     * created, or the constructor throws NullPointerException.
     */
    private MainCardFragment fragment;
    private MarketHelper marketHelper;
    private CardHelper cardHelper;

    // 常用功能
    private class GridViewHolder extends RecyclerView.ViewHolder
    {
        MyGridView usefulFunctionGrid; //常用功能
        ImageView editButton; //常用功能编辑按钮
        TextView noDataText; //无数据提示tv

        GridViewHolder(View view) {
            super(view);
            // Each holder looks up its views once, when it is created, so later binds reuse these
            // fields. Every id must exist in the inflated layout with the cast type: a wrong type
            // throws ClassCastException here, and a missing id leaves the field null.
            usefulFunctionGrid = (MyGridView) view.findViewById(R.id.main_card_useful_function_gridview);
            editButton = (ImageView) view.findViewById(R.id.main_card_useful_function_edit);
            noDataText = (TextView) view.findViewById(R.id.main_card_useful_function_tv_no_data);
        }
    }

    /*空holder*/
    private class EmptyHolder extends RecyclerView.ViewHolder
    {
        EmptyHolder(View view) {
            // Keeps only the item view itself; no child views are looked up.
            super(view);
        }
    }

    /*考勤打卡*/
    private class AttendanceClockHolder extends RecyclerView.ViewHolder
    {

        TextView timeText; //当前时间tv
        TextView locationAddressText; //地址tv
        TextView locationHintText; //地址提示tv
        TextView clockText; //打卡tv
        TextView clockTimeText; //打卡时间tv
        ImageView locationRefreshIcon; //地址刷新图片
        ImageView clockIcon; //打卡图标
        LinearLayout clockLayout; //打卡ll

        AttendanceClockHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_time);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_location_address);
            locationHintText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_location_hint);
            clockText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_clock);
            clockTimeText = (TextView) view.findViewById(R.id.main_card_attendance_clock_tv_clock_time);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_attendance_clock_iv_location_refresh);
            clockIcon = (ImageView) view.findViewById(R.id.main_card_attendance_clock_iv_clock);
            clockLayout = (LinearLayout) view.findViewById(R.id.main_card_attendance_clock_ll_clock);
        }
    }

    /*提货单类型 holder*/
    private class DeliveryNoteHolder extends RecyclerView.ViewHolder
    {
        TextView earliestArrivalText; //最早到货tv
        TextView locationAddressText; //地址tv
        TextView nearestDistanceText; //最近距离tv
        TextView noDataText; //无数据提示tv
        ImageView earliestArrivalLine; //最早到货红线
        ImageView nearestDistanceLine; //最近距离红线
        ImageView locationRefreshIcon; //地址刷新图片
        MyListView listView; //提货单列表ListView
        LinearLayout nearestDistanceLayout; //最近距离 ll
        LinearLayout earliestArrivalLayout; //最早到货 ll

        DeliveryNoteHolder(View view) {
            super(view);
            earliestArrivalText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_earliest_arrival);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_location_address);
            nearestDistanceText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_nearest_distance);
            noDataText = (TextView) view.findViewById(R.id.main_card_deliverynote_tv_no_data);
            earliestArrivalLine = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_earliest_arrival_line);
            nearestDistanceLine = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_nearest_distance_line);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_deliverynote_iv_location_refresh);
            listView = (MyListView) view.findViewById(R.id.main_card_deliverynote_listview);
            nearestDistanceLayout = (LinearLayout) view.findViewById(R.id.main_card_deliverynote_ll_nearest_distance);
            earliestArrivalLayout = (LinearLayout) view.findViewById(R.id.main_card_deliverynote_ll_earliest_arrival);
        }
    }

    // 项目列表
    private class ProjectHolder extends RecyclerView.ViewHolder
    {

        TextView noDataText; //无数据提示tv
        MyListView listView; //项目列表ListView

        ProjectHolder(View view) {
            super(view);
            noDataText = (TextView) view.findViewById(R.id.main_card_project_tv_no_data);
            listView =  (MyListView) view.findViewById(R.id.main_card_project_listview);
        }
    }

    /*拜访客户类型 holder*/
    private class VisitCustomerHolder extends RecyclerView.ViewHolder
    {
        TextView planText; //拜访计划 tv
        TextView nearestText; //最近拜访tv
        TextView locationAddressText; //地址tv
        TextView noDataText; //无数据提示tv
        ImageView planLine; //拜访计划红线
        ImageView nearestLine; //最近拜访红线
        ImageView locationRefreshIcon; //地址刷新图片
        MyListView listView; //拜访客户列表ListView
        LinearLayout planLayout; //拜访计划 ll
        LinearLayout nearestLayout; //最近拜访 ll

        VisitCustomerHolder(View view) {
            super(view);
            planText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_plan);
            nearestText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_nearest);
            locationAddressText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_location_address);
            noDataText = (TextView) view.findViewById(R.id.main_card_visitcustomer_tv_no_data);
            planLine = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_plan_line);
            nearestLine = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_nearest_line);
            locationRefreshIcon = (ImageView) view.findViewById(R.id.main_card_visitcustomer_iv_location_refresh);
            listView = (MyListView) view.findViewById(R.id.main_card_visitcustomer_listview);
            planLayout = (LinearLayout) view.findViewById(R.id.main_card_visitcustomer_ll_plan);
            nearestLayout = (LinearLayout) view.findViewById(R.id.main_card_visitcustomer_ll_nearest);

            // This runs once when the holder is created, not on each bind, so a recycled holder
            // keeps whatever rotation state it already had.
            fragment.startRotate(locationRefreshIcon);
        }
    }

    /*销售漏斗*/
    private class SalesFunnelHolder extends RecyclerView.ViewHolder
    {
        TextView nowText; //当期漏斗tv
        TextView nextText; //下期漏斗tv
        TextView noDataText; //没有查询到数据tv
        ImageView nowLine; //当期漏斗红线
        ImageView nextLine; //下期漏斗红线
        LinearLayout nowLayout; //当期漏斗ll
        LinearLayout nextLayout; //下期漏斗ll
        MyWebView webView; //漏斗图webview

        /**
         * This only silences lint warnings for enabling JavaScript; it changes nothing at runtime.
         */
        @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
        SalesFunnelHolder(View view) {
            super(view);
            nowText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_now);
            nextText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_next);
            noDataText = (TextView) view.findViewById(R.id.main_card_sales_funnel_tv_no_data);
            nowLine = (ImageView) view.findViewById(R.id.main_card_sales_funnel_iv_now_line);
            nextLine = (ImageView) view.findViewById(R.id.main_card_sales_funnel_iv_next_line);
            nowLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_funnel_ll_now);
            nextLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_funnel_ll_next);


            webView = (MyWebView) view.findViewById(R.id.main_card_sales_funnel_webview);
            // All settings are applied before loadUrl below, so the first load already uses them.
            webView.getSettings().setJavaScriptEnabled(true);// 打开javaScript支持
            webView.getSettings().setSupportZoom(true);// 打开支持缩放
            // With built-in zoom off, neither on-screen zoom controls nor the pinch gesture are
            // offered, even though zoom support is on.
            webView.getSettings().setBuiltInZoomControls(false);// 关闭内置缩放工具
            webView.getSettings().setGeolocationEnabled(true);
            // The page is always read fresh instead of from the WebView cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
            webView.setHorizontalScrollBarEnabled(true); // 水平滚动条
            webView.setVerticalScrollBarEnabled(false);// 竖滚条
            // A plain WebChromeClient gives the page the default handling of dialogs, titles and
            // progress.
            webView.setWebChromeClient(new WebChromeClient());
            // The page loads once per holder, when it is created. Rebinding a recycled holder does
            // not reload it.
            webView.loadUrl("file:///android_asset/html/funnel.html");
        }
    }

    // 订单管理
    private class OrderManagerHolder extends RecyclerView.ViewHolder
    {
        TextView titleText; //标题tv
        TextView todayText; //本日tv
        TextView weekText; //本周tv
        TextView monthText; //本月tv
        TextView todayLabel; //本日title
        TextView weekLabel; //本周title
        TextView monthLabel; //本月title
        TextView numText; //数量tv
        TextView moneyText; //金额tv
        ImageView numLine; //数量红线
        ImageView moneyLine; //金额红线
        LinearLayout moneyLayout; //金额标题ll
        LinearLayout numLayout; //数量标题ll
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll
        LinearLayout profitLayout; //毛利标题ll
        TextView profitText; //毛利tv
        ImageView profitLine; //毛利红线

        OrderManagerHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_title);
            todayText = (TextView)  view.findViewById(R.id.main_card_order_manager_tv_today);
            weekText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_week);
            monthText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_month);
            todayLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_today_text);
            weekLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_week_text);
            monthLabel = (TextView) view.findViewById(R.id.main_card_order_manager_tv_month_text);
            numText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_num);
            moneyText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_money);
            numLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_num_line);
            moneyLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_money_line);
            moneyLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_money);
            numLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_num);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_month);
            profitLayout = (LinearLayout) view.findViewById(R.id.main_card_order_manager_ll_profit);
            profitText = (TextView) view.findViewById(R.id.main_card_order_manager_tv_profit);
            profitLine = (ImageView) view.findViewById(R.id.main_card_order_manager_iv_profit_line);


        }
    }

    // 销售机会
    private class SalesChanceHolder extends RecyclerView.ViewHolder
    {
        TextView titleText; //标题tv
        TextView todayNumText; //今日数量tv
        TextView todayMoneyText; //今日金额tv
        TextView weekNumText; //本周数量tv
        TextView weekMoneyText; //本周金额tv
        TextView monthNumText; //本月数量tv
        TextView monthMoneyText; //本月金额tv
        TextView weekLabel; //本周title
        TextView monthLabel; //本月title
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        SalesChanceHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_title);
            todayNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_today_num);
            todayMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_today_money);
            weekNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_num);
            weekMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_money);
            monthNumText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_num);
            monthMoneyText = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_money);
            weekLabel = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_week_text);
            monthLabel = (TextView) view.findViewById(R.id.main_card_sales_chance_tv_month_text);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_sales_chance_ll_month);
        }
    }

    /*拜访管理*/
    private class VisitManagerHolder extends RecyclerView.ViewHolder
    {
        TextView todayText1; //本日数量1 tv
        TextView todayText2; //本日数量2 tv
        TextView weekText1; //本周数量1 tv
        TextView weekText2; //本周数量2 tv
        TextView monthText1; //本月数量1 tv
        TextView monthText2; //本月数量2 tv
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        VisitManagerHolder(View view) {
            super(view);
            todayText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_today1);
            todayText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_today2);
            weekText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_week1);
            weekText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_week2);
            monthText1 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_month1);
            monthText2 = (TextView) view.findViewById(R.id.main_card_visit_manager_tv_month2);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_visit_manager_ll_month);
        }
    }

    /*客户管理*/
    private class CustomerManagerHolder extends RecyclerView.ViewHolder
    {
        TextView titleText; //标题tv
        TextView todayText; //本日数量tv
        TextView weekText; //本周数量tv
        TextView monthText; //本月数量tv
        LinearLayout todayLayout; //本日标题ll
        LinearLayout weekLayout; //本周标题ll
        LinearLayout monthLayout; //本月标题ll

        CustomerManagerHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_title);
            todayText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_today);
            weekText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_week);
            monthText = (TextView) view.findViewById(R.id.main_card_customer_manager_tv_month);
            todayLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_today);
            weekLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_week);
            monthLayout = (LinearLayout) view.findViewById(R.id.main_card_customer_manager_ll_month);
        }
    }
}
