package com.pelvelix.idaoweiv7.threadpoolexecutor;

/**
 * @description 任务优先级: LOW MEDIUM HIGH IMMEDIATE
 * @Package {@link com.pelvelix.idaoweiv7.threadpoolexecutor}
 */
public enum Priority {
    /**
     * Declaration order is the scheduling rank, because the executor compares ordinal(): LOW is
     * lowest and IMMEDIATE is highest.
     */
    LOW, //低
    MEDIUM, //正常
    HIGH, //优先
    IMMEDIATE//立即
}
