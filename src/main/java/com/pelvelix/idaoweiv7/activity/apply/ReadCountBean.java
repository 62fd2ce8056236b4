package com.pelvelix.idaoweiv7.activity.apply;

/**
 * 审批未读数与新数：申请页按类型（请假、请示、出差、付款、加班、补卡），
 * 抄送页按轮次（turnN 为自己的，turnNOther 为他人的）
 */
public class ReadCountBean {
    public int holidayUnreadCount;
    public int holidayNewCount;
    public int requestUnreadCount;
    public int requestNewCount;
    public int travelUnreadCount;
    public int travelNewCount;
    public int payoutUnreadCount;
    public int payoutNewCount;
    public int overtimeUnreadCount;
    public int overtimeNewCount;
    public int addUnreadCount;
    public int addNewCount;
    public int turn1Count;
    public int turn1OtherCount;
    public int turn2Count;
    public int turn2OtherCount;
    public int turn3Count;
    public int turn3OtherCount;
    public int turn4Count;
    public int turn4OtherCount;
    public int turn6Count;
    public int turn6OtherCount;
    public int turn12Count;
    public int turn12OtherCount;

    public int getHolidayUnreadCount() {
        return holidayUnreadCount;
    }

    public int getHolidayNewCount() {
        return holidayNewCount;
    }

    public int getRequestUnreadCount() {
        return requestUnreadCount;
    }

    public int getRequestNewCount() {
        return requestNewCount;
    }

    public int getTravelUnreadCount() {
        return travelUnreadCount;
    }

    public int getTravelNewCount() {
        return travelNewCount;
    }

    public int getPayoutUnreadCount() {
        return payoutUnreadCount;
    }

    public int getPayoutNewCount() {
        return payoutNewCount;
    }

    public int getOvertimeUnreadCount() {
        return overtimeUnreadCount;
    }

    public int getOvertimeNewCount() {
        return overtimeNewCount;
    }

    public int getAddUnreadCount() {
        return addUnreadCount;
    }

    public int getAddNewCount() {
        return addNewCount;
    }

    public int getTurn1Count() {
        return turn1Count;
    }

    public int getTurn1OtherCount() {
        return turn1OtherCount;
    }

    public int getTurn2Count() {
        return turn2Count;
    }

    public int getTurn2OtherCount() {
        return turn2OtherCount;
    }

    public int getTurn3Count() {
        return turn3Count;
    }

    public int getTurn3OtherCount() {
        return turn3OtherCount;
    }

    public int getTurn4Count() {
        return turn4Count;
    }

    public int getTurn4OtherCount() {
        return turn4OtherCount;
    }

    public int getTurn6Count() {
        return turn6Count;
    }

    public int getTurn6OtherCount() {
        return turn6OtherCount;
    }

    public int getTurn12Count() {
        return turn12Count;
    }

    public int getTurn12OtherCount() {
        return turn12OtherCount;
    }
}
