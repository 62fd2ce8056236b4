/*
 * Models one colleague-circle post whose assisting user ids and names are kept as delimited
 * strings instead of lists. The constructor and the two list setters keep both lists non-null, and
 * the id and name strings start empty. Each setAssist_ call appends one entry with a trailing
 * separator, and each removeAssist call deletes the first exact match, so ids use "," and names
 * use ", ". Adding and removing an id must use the same token form for a match to be found.
 */
package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import android.text.TextUtils;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ColleagueCircleShare {
    public String share_id;
    public String user_id;
    public String share_name;
    public String share_content;
    public String share_extend;
    public String photo;
    public int share_type;
    public String pub_date;
    public String assist_uids;
    public String assist_unames;
    public List<AttachFileBean> sysAttachs;
    public List<ShareReply> shareReplys;
    public Boolean isFull;

    public ColleagueCircleShare() {
        assist_uids = "";
        assist_unames = "";
        sysAttachs = new ArrayList<>();
        shareReplys = new ArrayList<>();
        isFull = false;
    }

    /**
     * Prepending "," lets the first entry match the same ",id," pattern as the rest, and
     * substring(1) drops that comma again. Removing "7" from "3,7,9," gives ",3,9," and then
     * "3,9,". An id that is not present leaves the string unchanged. Pattern.quote makes regex
     * characters in ids match literally.
     */
    public void removeAssistUids(String uids){
        assist_uids = ("," + assist_uids).replaceFirst(Pattern.quote("," + uids + ","), ",").substring(1);
    }
    /**
     * Removing "Bob" from "Ann, Bob, " gives ", Ann, " and then "Ann, ". The guard skips empty
     * strings and names that are not present.
     */
    public void removeAssistUnames(String unames){
        if(!TextUtils.isEmpty(assist_unames) && (", " + assist_unames + ", ").contains(", " + unames + ", ")){
            assist_unames = (", " + assist_unames).replaceFirst(Pattern.quote(", " + unames + ", "), ", ").substring(2);
        }
    }

    /**
     * Appends rather than replaces, so setting "5" twice on "" yields "5,5,". Empty input is
     * ignored.
     */
    public void setAssist_uids(String assist_uids) {
        if(!TextUtils.isEmpty(assist_uids)){
            this.assist_uids += assist_uids + ",";
        }
    }

    public void setAssist_unames(String assist_unames) {
        if(!TextUtils.isEmpty(assist_unames)) {
            this.assist_unames += assist_unames + ", ";
        }
    }

    public void setShareReplys(List<ShareReply> shareReplys) {
        this.shareReplys = shareReplys != null ? shareReplys : new ArrayList<>();
    }

    public void setSysAttachs(List<com.pelvelix.idaoweiv7.activity.apply.AttachFileBean> sysAttachs) {
        this.sysAttachs = sysAttachs != null ? sysAttachs : new ArrayList<>();
    }
}
