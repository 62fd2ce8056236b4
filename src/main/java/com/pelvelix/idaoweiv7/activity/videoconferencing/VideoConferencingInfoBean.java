/*
 * Holds the details of one video conference as the meeting query returns them. Participants are
 * split into connection, system user and customer contact lists, alongside the attachments and
 * basic meeting info. Every list and nested object starts non-null, and each setter replaces a
 * null argument with an empty one, so bindData can call size() or read fields without null checks.
 * The class is Serializable because it is passed as an Intent extra.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The nested types are inner classes, so each instance keeps a reference to its enclosing bean,
 * and serialising one also serialises that bean.
 */
public class VideoConferencingInfoBean implements Serializable {

    public String list_id; //列表id
    public String title; //会议主题
    public String create_date; //创建时间（会议开始时间）
    /**
     * The details screen shows durationDesc, not this numeric value.
     */
    public int duration; //时长
    public String durationDesc; //时长描述
    public List<AttachFileBean> sysAttachs = new ArrayList<>(); //文件数组
    public List<ConnectionVo> connectionList = new ArrayList<>();
    public List<CompUserVo> compUserVoList = new ArrayList<>(); //系统用户（管理员）
    public List<CustomerContactVo> customerContactList = new ArrayList<>(); //客户联系人
    /**
     * Only name is read from this object; the details screen shows it as the meeting room.
     */
    public MeetingBasicVo meetingBasicVo = new MeetingBasicVo(); //会议基本信息

    public void setConnectionList(List<ConnectionVo> connectionList) {
        if (connectionList == null)
            connectionList = new ArrayList<>();
        this.connectionList = connectionList;
    }

    public void setCompUserVoList(List<CompUserVo> compUserVoList) {
        if (compUserVoList == null)
            compUserVoList = new ArrayList<>();
        this.compUserVoList = compUserVoList;
    }

    public void setCustomerContactList(List<CustomerContactVo> customerContactList) {
        if (customerContactList == null)
            customerContactList = new ArrayList<>();
        this.customerContactList = customerContactList;
    }

    public void setMeetingBasicVo(MeetingBasicVo meetingBasicVo) {
        if (meetingBasicVo == null)
            meetingBasicVo = new MeetingBasicVo();
        this.meetingBasicVo = meetingBasicVo;
    }

    public void setSysAttachs(List<AttachFileBean> sysAttachs) {
        if (sysAttachs == null)
            sysAttachs = new ArrayList<>();
        this.sysAttachs = sysAttachs;
    }

    /**
     * 连接人
     */
    public class ConnectionVo implements Serializable {
        public String connect_id; //连接人ID
        public String name; //连接人名称
        public String photo; //连接人头像
    }

    /**
     * 系统用户
     */
    public class CompUserVo implements Serializable {
        public String user_id; //系统用户id
        public String name; //系统用户名称
        public ExtInfo extInfo = new ExtInfo(); //额外信息
        /**
         * Same rule as the outer setters: a null extInfo becomes an empty ExtInfo, so photo can be
         * read without a null check.
         */
        public void setExtInfo(ExtInfo extInfo) {
            if (extInfo == null)
                extInfo = new ExtInfo();
            this.extInfo = extInfo;
        }
        //额外信息
        public class ExtInfo implements Serializable  {
            public String photo;
        }
    }

    /**
     * 客户联系人
     */
    public class CustomerContactVo implements Serializable  {
        public String connect_id; //客户联系人id
        public String name; //客户联系人名称
        public String photo; //客户联系人头像
    }

    /**
     * 会议基本信息
     */
    public class MeetingBasicVo implements Serializable {
        public String name;
    }
}
