/*
 * Pairs reply content with a ReplyUser and keeps reply_user non-null, both after construction and
 * after a null is passed to the setter.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

class ShareReply {
    public String content;
    public ReplyUser reply_user;

    public ShareReply(){
        reply_user = new ReplyUser();
    }

    public void setReply_user(ReplyUser reply_user) {
        this.reply_user = reply_user != null ? reply_user : new ReplyUser();
    }
}
