package com.pelvelix.idaoweiv7.cardutil;

/**
 * 工作台-->状态统计项
 */
public class StatusItem {
    public int type;
    public int count;
    public int max;
    public String name;

    public StatusItem(int type, int count, int max, String name) {
        this.type = type;
        this.count = count;
        this.max = max;
        this.name = name;
    }
}
