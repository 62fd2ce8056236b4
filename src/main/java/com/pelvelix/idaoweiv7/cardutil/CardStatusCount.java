/*
 * Four work-status counters, each starting at zero and filled in by callers.
 */
package com.pelvelix.idaoweiv7.cardutil;

/**
 * 工作台-->工作状态统计
 */
public class CardStatusCount {
    public int noLocation = 0;
    public int offline = 0;
    public int online = 0;
    public int out = 0;
}
