/*
 * Holds one row of the customer feedback list, with read flag, status, id and the publisher's
 * name, user id and photo nested in inner classes.
 */
package com.pelvelix.idaoweiv7.activity.customerfeedback;

/**
 * 客户反馈列表
 */
public class FeedbackItem {
    public String codeitemName;
    public String feedback_date;
    public String content;
    public int isread = 0;
    public int feedback_status = 0;
    public String feedback_id;
    public PublisherInfo publishUser = new PublisherInfo();

    /**
     * A null publisher becomes a new PublisherInfo, and setExtInfo does the same one level down,
     * so publishUser.extInfo.photo can be read without null checks unless the public fields are
     * assigned directly.
     */
    public void setPublishUser(PublisherInfo publishUser) {
        this.publishUser = publishUser == null ? new PublisherInfo() : publishUser;
    }

    public class PublisherInfo{
        public String name;
        public String user_id;
        public PublisherExtInfo extInfo = new PublisherExtInfo();

        public void setExtInfo(PublisherExtInfo extInfo) {
            this.extInfo = extInfo == null ? new PublisherExtInfo() : extInfo;
        }

        public class PublisherExtInfo{
            public String photo;
        }
    }
}
