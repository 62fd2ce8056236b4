/*
 * Four distinct int constants shared as codes across the account package.
 */
package com.pelvelix.idaoweiv7.activity.account;

/**
 * 名称：AccountRequestCodes
 */
public class AccountRequestCodes {
    public static final int REQUEST_CODE_1 = 0xB494;
    public static final int REQUEST_CODE_2 = 0xB493;
    public static final int REQUEST_CODE_3 = 0xB495;
    public static final int REQUEST_CODE_4 = 0xB6E8;
}
