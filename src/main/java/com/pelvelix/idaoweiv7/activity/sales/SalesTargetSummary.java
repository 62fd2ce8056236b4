package com.pelvelix.idaoweiv7.activity.sales;

/**
 * Every value defaults to "0" so a screen can show it before or without server data. Only
 * warningContractCount is numeric.
 */
public class SalesTargetSummary {
    public String targetValue = "0"; //目标值
    public String chanceValue = "0"; //商机值
    public String chancePercentage = "0"; //百分比
    public String paymentValue = "0"; //回款值
    public String paymentPercentage = "0"; //百分比
    public String contractValue = "0"; //合同值
    public String contractPercentage = "0"; //百分比
    public int warningContractCount = 0; //预警合同条数
    public String outPaymentCount = "0"; //超期回款条数
    public String outPaymentValue = "0"; //超期回款值
    public String planPaymentValue = "0"; //计划回款值
    public String planPaymentCount = "0"; //计划回款条数
    
}
