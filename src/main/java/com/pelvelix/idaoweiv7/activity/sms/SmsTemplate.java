/*
 * Plain holder for one SMS template's id and content text.
 */
package com.pelvelix.idaoweiv7.activity.sms;

public class SmsTemplate {
    /**模板id*/
    public String template_id;
    /**模板内容*/
    public String content;
}
