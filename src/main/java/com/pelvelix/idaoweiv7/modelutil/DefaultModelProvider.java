package com.pelvelix.idaoweiv7.modelutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认模块（模块id小于100000）的id与首页图标，id与首页打开模块时的 modelid 相同
 */
public class DefaultModelProvider {

    /** 每行：模块id，图标 */
    private static final int[][] MODELS = {
            {1, R.mipmap.main_attendance},// 签到
            {2, R.mipmap.main_attendance_manage},// 签到管理
            {3, R.mipmap.main_plan},// 计划
            {4, R.mipmap.main_plan_manage},// 计划管理
            {5, R.mipmap.main_task},// 任务
            {6, R.mipmap.main_task_manage},// 任务管理
            {7, R.mipmap.main_location},// 定位
            {8, R.mipmap.main_location_manage},// 定位管理
            {9, R.mipmap.main_track},// 轨迹
            {10, R.mipmap.main_track_manage},// 轨迹管理
            {11, R.mipmap.main_apply},// 审批
            {13, R.mipmap.main_order},// 订单
            {14, R.mipmap.main_order_handle},// 订单处理
            {15, R.mipmap.main_table},// 报表
            {16, R.mipmap.main_table_handle},// 报表处理
            {17, R.mipmap.main_customer},// 客户
            {18, R.mipmap.main_customer_manage},// 客户管理
            {19, R.mipmap.main_daily},// 日报
            {20, R.mipmap.main_daily_manage},// 日报管理
            {21, R.mipmap.main_market},// 营销活动
            {23, R.mipmap.main_wechat},// 微聊
            {24, R.mipmap.main_colleague_circle},// 同事圈
            {25, R.mipmap.main_customer_visit},// 拜访
            {26, R.mipmap.main_delivery_note},// 供货单
            {27, R.mipmap.main_note},// 笔记
            {28, R.mipmap.main_colleague},// 同事
            {29, R.mipmap.main_document},// 文档
            {30, R.mipmap.main_announcement},// 企业公告
            {31, R.mipmap.main_video_conferencing},// 视频会议
            {32, R.mipmap.main_order_manage},// 订单管理
            {33, R.mipmap.main_table_manage},// 报表管理
            {36, R.mipmap.main_customer_feedback},// 客户反馈管理
            {37, R.mipmap.main_visit_manage},// 拜访管理
            {38, R.mipmap.main_goods},// 商品
            {39, R.mipmap.main_goods_manage},// 商品管理
            {43, R.mipmap.main_sales},// 销售
            {44, R.mipmap.main_sales_manage},// 销售管理
            {45, R.mipmap.main_project},// 项目管理
            {46, R.mipmap.main_sms},// 短信
            {47, R.mipmap.main_farmsales},// 农业销售
            {49, R.mipmap.main_connection},// 人脉
            {50, R.mipmap.main_quora},// 问答
            {51, R.mipmap.main_account},// 回款/支出
            {53, R.mipmap.main_schedule},// 日程
            {54, R.mipmap.main_value_matrix},// 价值矩阵
            {55, R.mipmap.main_advertising},// 广告
            {57, R.mipmap.main_knowledge_hall},// 知识堂
            {58, R.mipmap.main_vote},// 投票
            {59, R.mipmap.main_sales_contract},// 合同管理
            {60, R.mipmap.main_sales_clue},// 客户线索
            {62, R.mipmap.main_place_order},// 下采购单
            {63, R.mipmap.main_order_confirm},// 订单确认
            {64, R.mipmap.main_order_quotation},// 订单报价
            {65, R.mipmap.main_order_distribution},// 订单配货
            {66, R.mipmap.main_order_send},// 订单发货
            {67, R.mipmap.main_order_finance},// 订单财务处理
    };

    /**
     * 默认模块id列表（字符串形式）
     */
    public List<String> getModelIds() {
        List<String> ids = new ArrayList<>();
        for (int[] model : MODELS) {
            ids.add(String.valueOf(model[0]));
        }
        return ids;
    }

    /**
     * 默认模块的图标，以模块id为键，按模块id顺序
     */
    public Map<Integer, Drawable> getIconDrawables(Context context) {
        Map<Integer, Drawable> drawables = new LinkedHashMap<>();
        for (int[] model : MODELS) {
            drawables.put(model[0], ContextCompat.getDrawable(context, model[1]));
        }
        return drawables;
    }
}
