package com.pelvelix.idaoweiv7.view.promptview;

/**
 * 提示菜单相对于所依附视图的位置
 */
public enum Location {
    /** 在视图上方居中；上方放不下时改在下方 */
    TOP_CENTER
}
